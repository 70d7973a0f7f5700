/*
 * Watches one activity's system bars. A visibility value of 0 means no hiding flags are set, and
 * then it schedules an ImmersiveRunnable that reads this listener's activity.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    final Activity  activity;

    UiVisibilityListener( Activity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange( int visibility )
    {
        // When the system UI becomes visible again, hide it once more
        // after a short delay.
        if ( visibility == 0 )
        {
            ImmersiveRunnable runnable = new ImmersiveRunnable( this );
            // The Handler binds to the calling thread's Looper, so the runnable runs on the thread
            // that delivered this callback.
            new Handler().postDelayed( runnable, 1000 );
        }
    }
}
