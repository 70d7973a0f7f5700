/*
 * Runnable that waits 200 ms, ignoring interrupts, and then has the sender send its SMS.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class SmsSenderDelayTask implements Runnable {
    final SMSSender sender;

    SmsSenderDelayTask(SMSSender sMSSender) {
        sender = sMSSender;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        if (SMS.igpShowing) {
        }
        sender.sendSms();
    }
}
