/*
 * Touch listener that passes every touch to InputHelper.handleTouch. It returns false, so the
 * view's own touch handling still runs.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {
    final SmsModel game;

    GameTouchListener(SmsModel g) {
        game = g;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        com.solsatra.android.wrapper.InputHelper.handleTouch(Start.instance);
        return false;
    }
}
