/*
 * Public static, non-final tuning values that any code may change at runtime; Notifier inherits
 * them.
 */
package com.solsatra.android2d.core;

public class GameConfig {
	public static int pollLimit=50;
	public static int maxAttempts=3;
	public static int connectTimeout=5000;
	public static int requestTimeout=5000;
	public static int sessionTimeout=120000;
	public static int readTimeout=3000;
	public static int batchSize=20;
	public static boolean DEBUG=true;
	public static int pageLimit=100;
	public static int retryLimit=99;
}
