/*
 * Button handler that asks the owning Start to exit the game; the dialog itself is not cancelled
 * here.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final Start owner;

    RetryDialogListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.exitGame();
    }
}
