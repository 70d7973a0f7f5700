/*
 * Background Runnable that checks UnlockState every 200 ms until profile parsing ends. It then
 * resets the profile flags and posts ShowScreenThread to the UI thread to open the unlock layout.
 * Interrupts are ignored, so the wait ends only when parsing stops.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class WaitThenShowTask implements Runnable {
    final SmsModel game;

    WaitThenShowTask(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        while (UnlockState.isParsingProfile()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        UnlockState.resetProfileFlags();
        Start.instance.runOnUiThread(new ShowScreenThread(this));
    }
}
