/*
 * Dismisses its dialog and leaves the promo flow, then starts either a billing request or an
 * unlock SMS through Start.instance.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Dialog;
import android.view.View;

final class ContinueDialogClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;

    ContinueDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        Start.isPromoFlow = false;
        String countryCode = SmsModel.getProfileField(19);
        // Billing runs only when profile field 19 is non-null, non-empty and not the text "null"
        // in any case; anything else sends the SMS.
        if (countryCode != null && (countryCode == null || !countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("null"))) {
            Start.instance.startBillingRequest();
        } else {
            Start.instance.sendUnlockSms();
        }
    }
}
