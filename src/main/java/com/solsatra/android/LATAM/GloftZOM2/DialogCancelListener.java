/*
 * Handles a dialog being cancelled by clearing the shared SmsModel.contentProviderReady flag.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Start owner;

    DialogCancelListener(Start owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        // The flag is static, so this reset applies globally rather than only to the owner.
        SmsModel.contentProviderReady = false;
    }
}
