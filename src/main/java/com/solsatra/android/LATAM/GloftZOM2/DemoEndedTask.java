/*
 * Runnable that switches the given SmsModel to the demo-ended layout.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class DemoEndedTask implements Runnable {
    final SmsModel game;

    DemoEndedTask(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        game.setLayout(R.layout.layout_demo_ended);
    }
}
