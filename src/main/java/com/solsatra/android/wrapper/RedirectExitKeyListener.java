/*
 * Reuses BeginExplainKeyListener unchanged: back shows only the toast.
 */
package com.solsatra.android.wrapper;

/**
 * Back is refused on this dialog too (see BeginExplainKeyListener).
 */
class RedirectExitKeyListener extends BeginExplainKeyListener {

	RedirectExitKeyListener(GamePermission activity, String cannotSkipText) {
		super(activity, cannotSkipText);
	}
}
