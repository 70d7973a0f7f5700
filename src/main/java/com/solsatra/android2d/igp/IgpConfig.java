/*
 * Holds global settings for the promotion package in public static fields that any class can read
 * or overwrite at run time. Only the two base URLs take outside input. They are read once from JVM
 * system properties when the class is first loaded, so setting those properties later has no
 * effect.
 */
package com.solsatra.android2d.igp;

public class IgpConfig {
   public static String iapBaseUrl = System.getProperty("igp.iapBaseUrl", "http://iap.example/freemium/game/");
   public static String mixBaseUrl = System.getProperty("igp.mixBaseUrl", "https://iap.igp-host.example/digp/");
   public static String[] pendingUrls = new String[0];
   public static String defaultPin = "1234";
   public static String fallbackPin = "1234";
   public static boolean offlineMode = false;
   public static boolean noSplash = false;
   public static boolean showDialog = true;
   public static boolean useAltUrl = false;
   public static boolean forceUpdate = false;
   public static boolean autoStart = true;
   public static boolean disableTouch = false;
   public static boolean logEnabled = false;
   public static boolean downloadEnabled = true;
   /**
    * When false, DownloadStarter finishes with result 101 instead of checking the file size.
    */
   public static boolean networkCheckEnabled = true;
   public static String gameCode = "ZOM2";
   public static boolean shareEnabled = true;
   /**
    * Combined with the absence of a Wi-Fi connection, this sends DownloadStarter to the
    * confirmation dialog instead of an immediate download.
    */
   public static boolean runOnUiThread = true;
   public static boolean isPaid = false;
   public static boolean ratingEnabled = false;
   public static boolean proxyEnabled = false;
   public static String[] packageNames = new String[]{"com.solsatra.android.BAZA.GloftPDHM", "com.solsatra.android.GAND.GloftHA90", "com.solsatra.android.BAZA.GloftLBCR", "com.solsatra.android.GAND.GloftHA88"};
   public static boolean testMode = false;
   public static boolean vibrateEnabled = true;
   public static boolean soundEnabled = true;
   public static boolean landscapeOnly = false;
   public static boolean utf8Strings = true;
   public static boolean keepMemory = false;
   public static boolean freemiumEnabled = false;
   public static String defaultSerialKey = "";
}
