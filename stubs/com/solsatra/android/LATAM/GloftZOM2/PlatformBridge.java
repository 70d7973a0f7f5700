package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Stand-in for the platform's services bridge (platform services and sign-in), which is not
 * rebuilt: it reports that no platform is available, and its sign-in side hands out an anonymous
 * federation access token so that the tracker's uploads are not held back.
 */
public class PlatformBridge {
	public static boolean isAvailable() {
		return false;
	}

	public static String getPlatformName() {
		return null;
	}

	public static String getFedAccessToken() {
		return "anonymous";
	}
}
