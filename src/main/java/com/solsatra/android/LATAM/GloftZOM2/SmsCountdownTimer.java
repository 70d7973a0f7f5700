package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

// Countdown timer for SMS send flow
class SmsCountdownTimer extends CountDownTimer {
    final SmsModel owner;

    SmsCountdownTimer(SmsModel smsModel, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = smsModel;
    }

    public void onFinish() {
        // On SMS timer timeout, unregister receiver if still registered
        if (Start.isSmsReceiverRegistered) {
            Start.instance.unregisterReceiver(Start.smsReceiver);
            Start.isSmsReceiverRegistered = false;
        }
        // The countdown value shown on screen is kept in lastCarrierIndex in milliseconds; -1
        // marks it finished.
        SmsModel.lastCarrierIndex = -1;
    }

    public void onTick(long millisUntilFinished) {
        // Decrements by 1000 per tick, so the displayed seconds assume a one-second tick interval.
        SmsModel.lastCarrierIndex -= 1000;
        try {
            // SMSSender's sending screen stands over the wrapper's own while it sends.
            Activity screen = SMSSender.current != null && !SMSSender.current.isFinishing() ? SMSSender.current : Start.instance;
            TextView captionView = (TextView) screen.findViewById(R.id.text_view_country_selection_caption);
            captionView.setText(Start.instance.getString(R.string.MAINTEXT_SENDING_SMS) + "\n" + (SmsModel.lastCarrierIndex / 1000));
        } catch (Exception e) {
        }
    }
}
