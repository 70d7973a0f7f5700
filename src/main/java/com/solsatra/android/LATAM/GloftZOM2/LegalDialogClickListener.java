/*
 * Dismisses its dialog and sets SmsModel.legalPending, then switches the shared Start.smsModel to
 * the legal layout, in that order.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Dialog;
import android.view.View;

final class LegalDialogClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;

    LegalDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        SmsModel.legalPending = true;
        Start.smsModel.setLayout(R.layout.layout_legal);
    }
}
