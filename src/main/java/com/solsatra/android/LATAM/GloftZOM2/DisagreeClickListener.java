/*
 * Handles the Disagree button of the disclaimer dialog by exiting the game, so declining never
 * reaches the SMS flow.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class DisagreeClickListener implements DialogInterface.OnClickListener {

    final DisclaimerDialogTask task;

    DisagreeClickListener(DisclaimerDialogTask disclaimerDialogTask) {
        task = disclaimerDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Start.instance.exitGame();
    }
}
