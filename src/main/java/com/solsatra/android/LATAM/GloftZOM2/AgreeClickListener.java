/*
 * Handles the Agree button of the dialog that DisclaimerDialogTask builds. It clears the shared
 * enterConfirmed flag on the task's SmsModel, starts the SMS flow, closes the dialog, and then
 * saves the flag.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final DisclaimerDialogTask task;

    AgreeClickListener(DisclaimerDialogTask disclaimerDialogTask) {
        task = disclaimerDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.game.enterConfirmed = false;
        Start.smsModel.startSmsFlow();
        dialog.cancel();
        // The flag is saved under the app's package name after the dialog closes, so the value
        // stored is the false set above.
        com.solsatra.android.wrapper.WrapperUtils.saveValue("KEY_ENTER_CONFIRMED", Boolean.valueOf(task.game.enterConfirmed), Start.instance.getPackageName());
    }
}
