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

	/**
	 * A profile request (profile id, field, value, location, operation, command) or a command:
	 * with no platform there is nothing to send it to and no answer comes, so the cloud profile
	 * asks isAvailable first.
	 */
	public static void request(String profileId, String key, String value, String location, String operation, String command) {
	}

	public static void request(String profileId, String key, String value, String command) {
	}

	public static void sendCommand(String command) {
	}

	public static String getPlatformName() {
		return null;
	}

	public static String getFedAccessToken() {
		return "anonymous";
	}
}
