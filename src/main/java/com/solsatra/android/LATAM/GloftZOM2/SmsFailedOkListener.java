/*
 * Button handler that switches Start.smsModel to the SMS-sent-failed layout; unlike the other
 * failure listeners, it has no null check.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class SmsFailedOkListener implements DialogInterface.OnClickListener {
    final Start owner;

    SmsFailedOkListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        Start.smsModel.setLayout(R.layout.layout_sms_sent_failed);
    }
}
