/*
 * Forwards a negative-button tap to the builder's listener, passing the dialog and
 * BUTTON_NEGATIVE. The listener is read at tap time.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener
{
    final DialogBuilder owner ;
    final BackKeyDialog dialog ;
    NegativeClickListener(DialogBuilder hScrollKit,BackKeyDialog dialog )
    {
        owner = hScrollKit;
        this.dialog = dialog ;
    }
    @Override
    public void onClick(View view)
    {
        owner.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
    
}
