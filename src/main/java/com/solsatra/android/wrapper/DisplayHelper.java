/*
 * Reapplies immersive mode only when the build turns it on.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Applies the build's display settings to an activity: immersive mode when it is on.
 */
public class DisplayHelper {

	public static void apply(Activity activity) {
		if (AppInfo.immersiveMode) {
			ImmersiveHelper.applyImmersiveMode(activity);
		}
	}
}
