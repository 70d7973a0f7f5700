/*
 * Reapplies the display settings through DisplayHelper after a text-field touch.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * A touch on a text field: the soft keyboard brings the system bars back, so the display
 * settings are applied again.
 */
public class InputHelper {

	public static void handleTouch(Activity activity) {
		DisplayHelper.apply(activity);
	}
}
