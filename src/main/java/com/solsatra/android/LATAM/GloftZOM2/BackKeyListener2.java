/*
 * Dialog key handler that reacts only to the back key and always returns false, so the dialog's
 * own back handling still runs after these shared-flag updates.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {
    final Start owner;

    BackKeyListener2(Start owner) {
        this.owner = owner;
    }

    public boolean onKey(DialogInterface diag, int keyCode, KeyEvent event) {
        // While the window has focus and wasFocused is unset, a back press only sets that flag.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && !Start.wasFocused
                && Start.hasWindowFocus) {
            Start.wasFocused = true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!SmsModel.billingReady) {
                SmsModel.contentProviderReady = false;
                diag.cancel();
            } else {
                SmsModel.billingReady = false;
            }
        }

        return false;
    }
}
