/*
 * Reuses ExplainContinueListener unchanged: RESULT_OK, then only this screen closes.
 */
package com.solsatra.android.wrapper;

/**
 * Continue on the settings dialog: the game goes on without the denied permissions.
 */
class RedirectContinueListener extends ExplainContinueListener {

	RedirectContinueListener(GamePermission activity) {
		super(activity);
	}
}
