/*
 * Reusable end-of-ads Runnable. attach binds a model and resets adShown; when adShown is false,
 * run has the model show its message.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public final class DemoEndTask implements Runnable {
    SmsModel game;
    boolean adShown = false;

    public void attach(SmsModel g) {
        game = g;
        adShown = false;
    }

    @Override
    public void run() {
        AppUtils.log(" End ads time ");
        if (adShown) {
            AppUtils.log(" Start Show add ");
        } else {
            AppUtils.log(" Set Demo End");
            game.showMessage();
        }
    }
}
