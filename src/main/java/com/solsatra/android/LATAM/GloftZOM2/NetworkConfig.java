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
}
