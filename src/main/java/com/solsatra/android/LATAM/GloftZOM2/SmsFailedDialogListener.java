/*
 * Button handler that shows the SMS-sent-failed layout on Start.smsModel and does nothing while
 * that model is still null.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class SmsFailedDialogListener implements DialogInterface.OnClickListener {
    final Start owner;

    SmsFailedDialogListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (Start.smsModel != null) {
            Start.smsModel.setLayout(R.layout.layout_sms_sent_failed);
        }
    }
}
