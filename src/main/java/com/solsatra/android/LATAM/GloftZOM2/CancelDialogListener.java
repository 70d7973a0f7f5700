/*
 * Button handler that cancels the dialog and then clears the shared SmsModel.contentProviderReady
 * flag.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final Start owner;

    CancelDialogListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        SmsModel.contentProviderReady = false;
    }
}
