/*
 * Clicks a Button or ImageButton as soon as a touch is lifted while it lacks focus, and still lets
 * the view's own touch handling run.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

// Touch listener for button focus handling
class ButtonTouchListener implements android.view.View.OnTouchListener {
    final SmsModel owner;

    ButtonTouchListener(SmsModel smsModel) {
        this.owner = smsModel;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            Button button = (Button) view;
            // Action 1 is MotionEvent.ACTION_UP, and a view that already has focus is left alone.
            if (motionEvent.getAction() == 1 && !button.hasFocus()) {
                button.performClick();
            }
        } catch (Exception e) {
            // This is reached when the view is not a Button; a view of neither type makes this
            // cast throw.
            ImageButton imageButton = (ImageButton) view;
            if (motionEvent.getAction() == 1 && !imageButton.hasFocus()) {
                imageButton.performClick();
            }
        }
        return false;
    }
}
