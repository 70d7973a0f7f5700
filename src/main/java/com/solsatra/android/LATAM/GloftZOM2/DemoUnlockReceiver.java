/*
 * Flips the stored promo price state each time the alarm fires, and mirrors the new value into
 * SmsModel.isPromoState.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The promo timer's alarm (UnlockState.scheduleDemoUnlock): at the end of the promo period the
 * promo price state is switched.
 */
public class DemoUnlockReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The context is set first because the preference reads and writes below need it.
        AppUtils.setContext(context);
        // A missing value reads as false, so the first alarm turns the promo state on and the next
        // turns it off.
        boolean promoState = !AppUtils.getPrefBoolean("PREFERENCES_PROMO_STATE", false);
        AppUtils.putPref("PREFERENCES_PROMO_STATE", promoState);
        SmsModel.isPromoState = promoState;
        AppUtils.log(" DemoUnlockReceiver: PREFERENCES_PROMO_STATE = " + promoState);
    }

    /**
     * Whether the old price may be shown struck through next to the promo price; otherwise only
     * the promo price is shown. Every region allows it.
     */
    public static boolean isRegionAllowed(Context context) {
        return true;
    }
}
