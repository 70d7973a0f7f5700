/*
 * A dialog button handler that cancels the dialog, which also triggers any cancel listener
 * attached to it.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/* package */class ScreenshotCancelClickListener implements
		DialogInterface.OnClickListener {
	final IGPScreenshot screenshot;

	ScreenshotCancelClickListener(IGPScreenshot p_screenshot) {
		screenshot = p_screenshot;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
