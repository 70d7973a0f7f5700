/*
 * Click listener that unchecks the male checkbox passed to its constructor whenever a click
 * arrives while it is checked; the model is ignored.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.View;
import android.widget.CheckBox;

class MaleCheckListener
        implements View.OnClickListener {
    final CheckBox chbMale;

    MaleCheckListener(SmsModel model, CheckBox checkBox) {
        chbMale = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (this.chbMale.isChecked()) {
            this.chbMale.setChecked(false);
        }
    }
}
