/*
 * When the screenshot dialog is cancelled in any way, this listener closes the screenshot screen.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/* package */class ScreenshotCancelListener implements
		DialogInterface.OnCancelListener {
	final IGPScreenshot screenshot;

	ScreenshotCancelListener(IGPScreenshot p_screenshot) {
		screenshot = p_screenshot;
	}

	public void onCancel(DialogInterface dialog) {
		screenshot.closeScreen();
	}
}
