/*
 * Hides the listener activity's system bars again. Below API level 19, where immersive mode does
 * not exist, the bars only switch to low-profile; from 19 on the work goes to
 * ImmersiveHelper.hideSystemUi.
 */
package com.solsatra.android.wrapper;

import android.os.Build;
import android.view.View;

class ImmersiveRunnable implements Runnable
{
    final UiVisibilityListener  listener;

    ImmersiveRunnable(UiVisibilityListener listener)
    {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run()
    {
        if ( Build.VERSION.SDK_INT < 19 )
        {
            listener.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            listener.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else
        {
            ImmersiveHelper.hideSystemUi( listener.activity );
        }
    }
}
