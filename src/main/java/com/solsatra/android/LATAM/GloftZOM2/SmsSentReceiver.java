/*
 * Receives the sent-status broadcast for SMSSender's message. It turns the broadcast result code
 * into toast text and records a successful send in preferences unless Start.isDigpUnlock is set.
 * It then sets the activity result to 1 on success or 2 otherwise. Finally it unregisters itself,
 * cancels the sender's timer and finishes the sender.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {

    final SMSSender sender;

    SmsSentReceiver(SMSSender sMSSender) {
        sender = sMSSender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.log("SMSSender TYPE_SENT: onReceive()");
        String str = "";
        int resultCode = getResultCode();
        // -1 is Activity.RESULT_OK. 1 to 4 match SmsManager's generic failure, radio off, null PDU
        // and no service codes.
        switch (resultCode) {
            case -1:
                // Success text is chosen in this order: a profile country of "Russian Federation"
                // gets the RU text, then the promo flow gets its text, and everything else gets
                // the default.
                if (SmsModel.getProfileField(2).equalsIgnoreCase("Russian Federation")) {
                    str = context.getString(R.string.MAINTEXT_SMS_SUCCESS_RU);
                } else if (Start.isPromoFlow) {
                    str = context.getString(R.string.MAINTEXT_SMS_SUCCESS_GLCLUB);
                } else {
                    str = context.getString(R.string.MAINTEXT_SMS_SUCCESS);
                }
                break;
            case 1:
                str = "Error: Generic Failure!";
                break;
            case 2:
                str = "Error: Radio Off!";
                break;
            case 3:
                str = "Error: Missing PDU!";
                break;
            case 4:
                str = "Error: No Service!";
                break;
            default:
                str = "Missing result!";
                break;
        }
        AppUtils.showToast(sender.getBaseContext(), "TYPE_SENT: " + str);
        AppUtils.log("***** TYPE_SENT: resultCode: " + resultCode);
        AppUtils.log("***** TYPE_SENT: toastMessage: " + str);
        // Teardown is wrapped so that an exception, such as unregisterReceiver's
        // IllegalArgumentException for a receiver that is not registered, is logged instead of
        // crashing.
        try {
            int i;

            if (resultCode == -1) {
                if (!Start.isDigpUnlock) {
                    AppUtils.setPreference("PREFERENCES_SMS_WAS_SENT", Boolean.valueOf(true));
                }
                i = 1;

            } else {
                i = 2;
            }
            // Any failed send reports 2, the same value SmsCountdownTimer2 sets on timeout, so the
            // caller cannot tell the two apart by result code.
            sender.activity.setResult(i);
            sender.unregisterReceiver(this);
            sender.cancelTimer();
            sender.finish();
        } catch (Throwable e) {
            AppUtils.logError(e);
        }
    }
}
