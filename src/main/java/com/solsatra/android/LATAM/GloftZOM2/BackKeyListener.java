/*
 * Key listener for the disclaimer dialog that exits the game when Back is released. It returns
 * true for every key, so no key reaches the dialog's default handling.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final DisclaimerDialogTask task;

    BackKeyListener(DisclaimerDialogTask disclaimerDialogTask) {
        task = disclaimerDialogTask;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP, so the exit runs once per press, on release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 1) {
            Start.instance.exitGame();
        }
        return true;
    }
}
