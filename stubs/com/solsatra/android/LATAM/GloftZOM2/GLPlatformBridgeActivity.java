package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Stand-in for the platform bridge's activity, which is not rebuilt: only the request ids with
 * which the bridge answers the cloud profile's requests (CloudProfile.onRequestResult).
 */
public class GLPlatformBridgeActivity {
	public static final int SET_PROFILE = 1;
	public static final int GET_PROFILE = 2;
	public static final int DELETE_PROFILE = 3;
}
