package com.solsatra.android.LATAM.GloftZOM2;

public class PlatformInfo {
	public static String getPlatformName() {
		return PlatformBridge.getPlatformName();
	}

	/**
	 * The federation access token, from the platform's sign-in side.
	 */
	public static String getFedAccessToken() {
		return PlatformBridge.getFedAccessToken();
	}

	public static String getPlatformId() {
		// Always returns null, so callers must handle a missing id.
		return null;
	}
}
