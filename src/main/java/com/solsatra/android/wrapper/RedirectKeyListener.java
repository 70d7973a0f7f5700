/*
 * Reuses BeginExplainKeyListener unchanged: back shows only the toast.
 */
package com.solsatra.android.wrapper;

/**
 * Back is refused on this dialog too (see BeginExplainKeyListener).
 */
class RedirectKeyListener extends BeginExplainKeyListener {

	RedirectKeyListener(GamePermission activity, String cannotSkipText) {
		super(activity, cannotSkipText);
	}
}
