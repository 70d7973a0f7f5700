/*
 * Receives a broadcast and does nothing with it; it exists only to have a receiver.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
