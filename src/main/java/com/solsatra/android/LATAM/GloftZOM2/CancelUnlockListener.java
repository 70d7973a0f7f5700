/*
 * Button handler that sets Start.isPromoFlow to false before the owning Start sends the unlock
 * SMS, so sendUnlockSms sees the flag as false.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class CancelUnlockListener implements DialogInterface.OnClickListener {
    final Start owner;

    CancelUnlockListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        Start.isPromoFlow = false;
        owner.sendUnlockSms();
    }
}
