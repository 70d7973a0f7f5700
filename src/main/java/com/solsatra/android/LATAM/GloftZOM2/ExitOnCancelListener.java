/*
 * Cancel listener that ends the game through Start.instance.exitGame when its dialog is cancelled.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        Start.instance.exitGame();
    }
}
