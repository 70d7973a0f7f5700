/*
 * Click listener that unchecks the female checkbox passed to its constructor whenever a click
 * arrives while it is checked; the model argument is ignored.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.view.View;
import android.widget.CheckBox;

class FemaleCheckListener
        implements View.OnClickListener {
    final CheckBox chbFemale;

    FemaleCheckListener(SmsModel model, CheckBox checkBox) {
        chbFemale = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (this.chbFemale.isChecked()) {
            this.chbFemale.setChecked(false);
        }
    }
}
