/*
 * Closes the permission screen with RESULT_OK, so the game continues without the denied optional
 * permissions.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Continue without the optional permissions that were denied: the screen closes.
 */
class ExplainContinueListener implements DialogInterface.OnClickListener {

	final GamePermission activity;

	ExplainContinueListener(GamePermission activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// RESULT_OK, unlike RedirectExitListener's RESULT_CANCELED; finish closes only this
		// screen.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
