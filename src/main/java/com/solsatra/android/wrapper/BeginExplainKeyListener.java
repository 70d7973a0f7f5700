/*
 * Consumes the back key on the permission dialogs and shows a toast; the other key listeners reuse
 * it unchanged.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back on a permission dialog does not skip it: a toast says to choose one of its buttons.
 */
class BeginExplainKeyListener implements DialogInterface.OnKeyListener {

	final GamePermission activity;
	final String cannotSkipText;

	BeginExplainKeyListener(GamePermission activity, String cannotSkipText) {
		this.activity = activity;
		this.cannotSkipText = cannotSkipText;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Other keys return false, so the dialog handles them as usual.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The toast shows only on key up, so one press gives one toast, while both down and up are
		// consumed so the dialog never cancels.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			Toast.makeText(activity, cannotSkipText, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
