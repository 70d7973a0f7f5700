/*
 * WaitThenShowTask posts this through runOnUiThread, so run executes on the UI thread and opens
 * the unlock layout.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class ShowScreenThread extends Thread {
    final WaitThenShowTask task;

    ShowScreenThread(WaitThenShowTask waitThenShowTask) {
        task = waitThenShowTask;
    }

    @Override
    public void run() {
        SmsModel.startUnlockLayout();
    }
}
