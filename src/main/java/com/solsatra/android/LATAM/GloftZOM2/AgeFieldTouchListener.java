/*
 * Touch listener that passes the Start activity to TouchHandler on every touch and returns false,
 * so the view still handles the event itself.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.MotionEvent;
import android.view.View;

class AgeFieldTouchListener
        implements View.OnTouchListener {
    AgeFieldTouchListener(SmsModel model) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        com.solsatra.android.wrapper.TouchHandler.handleTouch(Start.instance);
        return false;
    }
}
