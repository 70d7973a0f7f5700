/*
 * Forwards a positive-button tap to the builder's listener, passing the dialog and
 * BUTTON_POSITIVE. The listener is read at tap time.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener
{
    final DialogBuilder owner ;
    final BackKeyDialog dialog ;
    PositiveClickListener(DialogBuilder hScrollKit,BackKeyDialog dialog )
    {
        owner = hScrollKit;
        this.dialog = dialog ;
        
    }
    @Override
    public void onClick(View view)
    {
        owner.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }    
}
