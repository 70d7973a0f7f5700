/*
 * A close button handler that cancels the dialog, passing control to the dialog's cancel listener.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/* package */class ScreenshotDialogCloseListener implements
		DialogInterface.OnClickListener {
	final IGPScreenshot screenshot;

	ScreenshotDialogCloseListener(IGPScreenshot p_screenshot) {
		screenshot = p_screenshot;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
