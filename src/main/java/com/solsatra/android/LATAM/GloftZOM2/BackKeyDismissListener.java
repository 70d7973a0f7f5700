/*
 * Handles the back key on a dialog: a first press dismisses it unless SmsModel.buyDialogShowing is
 * set, in which case only the flag is cleared.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements android.content.DialogInterface.OnKeyListener {
    BackKeyDismissListener() {
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!SmsModel.buyDialogShowing) {
                dialogInterface.dismiss();
            } else {
                SmsModel.buyDialogShowing = false;
            }
        }
        // Returning false leaves the event to the dialog's own key handling.
        return false;
    }
}
