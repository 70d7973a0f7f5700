/*
 * Applies immersive mode on every call, without checking AppInfo.immersiveMode as DisplayHelper
 * does.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Brings immersive mode back after resume, configuration and focus changes.
 */
public class ScreenUtils {

	public static void refresh(Activity activity) {
		ImmersiveHelper.applyImmersiveMode(activity);
	}
}
