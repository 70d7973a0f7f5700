/*
 * Forwards to InputHelper, which reapplies the display settings.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Same as InputHelper, for the age field.
 */
public class TouchHandler {

	public static void handleTouch(Activity activity) {
		InputHelper.handleTouch(activity);
	}
}
