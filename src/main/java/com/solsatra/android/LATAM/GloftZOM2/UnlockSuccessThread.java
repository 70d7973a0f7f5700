/*
 * Runnable posted to the UI thread after a verified unlock: it saves PREFERENCES_GAME_UNLOCKED as
 * true, shows the silent-unlocked layout, then sends the price tracking event.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class UnlockSuccessThread extends Thread {
    final UnlockVerifyThread owner;

    UnlockSuccessThread(UnlockVerifyThread owner) {
        this.owner = owner;
    }

    public void run() {
        boolean productBought = true;
        AppUtils.savePreference("PREFERENCES_GAME_UNLOCKED", Boolean.valueOf(productBought));
        Start.smsModel.setLayout(R.layout.layout_unlocked_silent);
        TrackingEvents.sendPriceEvent();
    }
}
