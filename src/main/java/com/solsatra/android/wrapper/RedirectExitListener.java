/*
 * Ends the game when a needed permission stays denied: the result is RESULT_CANCELED and the whole
 * task closes.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Exit: a needed permission stays denied, so the game closes, with every activity of its task.
 */
class RedirectExitListener implements DialogInterface.OnClickListener {

	final GamePermission activity;

	RedirectExitListener(GamePermission activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		// finishAffinity closes this screen together with the activities below it in the task, not
		// just the dialog's screen.
		activity.finishAffinity();
	}
}
