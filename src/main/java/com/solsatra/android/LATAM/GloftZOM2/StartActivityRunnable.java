/*
 * When run, launches the Intent given at construction from the activity in
 * MidletActivity.runningMidlet, which must be set before run executes.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Intent;

// Runnable that starts the given activity intent
class StartActivityRunnable implements Runnable {
    final SmsModel owner;
    final Intent intent;

    StartActivityRunnable(SmsModel smsModel, Intent intent) {
        this.owner = smsModel;
        this.intent = intent;
    }

    public void run() {
        javax.microedition.midlet.MidletActivity.runningMidlet.startActivity(this.intent);
    }
}
