/*
 * Key listener that ends the game when the back key reaches its dialog; other keys are ignored.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitOnKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Start.instance.exitGame();
                break;
            default:
                break;
        }
        // Returning false leaves every key, back included, unconsumed for the dialog's default
        // handling.
        return false;
    }
}
