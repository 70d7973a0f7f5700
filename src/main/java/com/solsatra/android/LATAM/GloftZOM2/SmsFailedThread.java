/*
 * Runnable that UnlockVerifyThread posts to the UI thread to show the SMS-sent-failed layout; it
 * is run there, not started as a thread.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class SmsFailedThread extends Thread {
    final UnlockVerifyThread owner;

    SmsFailedThread(UnlockVerifyThread owner) {
        this.owner = owner;
    }

    public void run() {
        Start.smsModel.setLayout(R.layout.layout_sms_sent_failed);
    }
}
