package com.solsatra.android.LATAM.GloftZOM2;

public class NetworkConfig {
   /**
    * Mutable public statics, so any class can change these values at runtime.
    */
   public static int maxRetries = 99;
   public static int readTimeoutMs = 5000;
   public static int maxConnections = 20;
   public static int redirectLimit = 3;
   public static int socketTimeoutMs = 30000;
   public static int backoffMs = 3000;
   public static boolean DEBUG = false;
   public static int connectDelayMs = 5000;
   public static boolean proxyEnabled = false;
   public static boolean secureOnly = false;
   public static int keepAliveSeconds = 60;
   /**
    * Server addresses, settings so that a run or a test can point them at 127.0.0.1 (system
    * properties glot.configUrl, glot.locateUrl, glot.uploadUrl, glot.gdidUrl): the config request
    * (the client id is appended), the server time, and, when set, the upload and device-id
    * addresses used in place of the ones the config answer gives.
    */
   public static String configUrl = System.getProperty("glot.configUrl", "https://eve.example/config/");
   public static String locateUrl = System.getProperty("glot.locateUrl", "http://locate.example:20000");
   public static String uploadUrl = System.getProperty("glot.uploadUrl");
   public static String gdidUrl = System.getProperty("glot.gdidUrl");
}
