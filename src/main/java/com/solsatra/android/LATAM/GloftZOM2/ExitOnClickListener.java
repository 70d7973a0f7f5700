/*
 * Click listener that ends the game through Start.instance.exitGame whichever dialog button is
 * pressed.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Start.instance.exitGame();
    }
}
