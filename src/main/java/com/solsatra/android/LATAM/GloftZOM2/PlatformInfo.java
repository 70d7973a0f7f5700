package com.solsatra.android.LATAM.GloftZOM2;

public class PlatformInfo {
	public static String getPlatformName() {
		return PlatformBridge.getPlatformName();
	}

	public static String getPlatformId() {
		// Always returns null, so callers must handle a missing id.
		return null;
	}
}
