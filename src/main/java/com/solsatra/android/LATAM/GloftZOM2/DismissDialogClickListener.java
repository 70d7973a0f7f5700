/*
 * Click listener that only dismisses the dialog it was built with and changes no other state.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
