/*
 * Button handler that sets Start.isPromoFlow to true, the only listener here that does, before the
 * owner sends the unlock SMS.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class UnlockConfirmListener implements DialogInterface.OnClickListener {
    final Start owner;

    UnlockConfirmListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        Start.isPromoFlow = true;
        owner.sendUnlockSms();
    }
}
