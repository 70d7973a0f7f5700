/*
 * Button handler that clears Start.isPromoFlow and then has the owning Start send the unlock SMS,
 * exactly as CancelUnlockListener does.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

class RetryUnlockListener implements DialogInterface.OnClickListener {
    final Start owner;

    RetryUnlockListener(Start owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        Start.isPromoFlow = false;
        owner.sendUnlockSms();
    }
}
