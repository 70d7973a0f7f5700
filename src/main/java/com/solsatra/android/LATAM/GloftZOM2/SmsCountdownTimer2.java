/*
 * CountDownTimer that limits how long SMSSender waits for a send result. Each tick subtracts
 * intervalMs from the sender's timeoutMs. On expiry it sets result 2, the same code
 * SmsSentReceiver uses for a failed send, and finishes the sender.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.os.CountDownTimer;

class SmsCountdownTimer2 extends CountDownTimer {
    final SMSSender sender;

    /**
     * j is the total time and j2 the tick interval, both in milliseconds, as CountDownTimer
     * expects.
     */
    SmsCountdownTimer2(SMSSender sMSSender, long j, long j2) {
        super(j, j2);
        sender = sMSSender;
    }

    @Override
    public void onFinish() {
        sender.activity.setResult(2);
        sender.finish();
    }

    @Override
    public void onTick(long j) {
        AppUtils.log("SMS - millisUntilFinished: " + j);
        sender.timeoutMs = sender.timeoutMs - sender.intervalMs;
    }
}
