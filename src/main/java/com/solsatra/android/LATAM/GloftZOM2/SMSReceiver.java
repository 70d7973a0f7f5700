/*
 * Watches incoming text messages and records the game as unlocked when a message body passes
 * AppUtils.isUnlockMessage. Once that preference is set, and no DIGP unlock is in progress, a
 * later broadcast only unregisters Start.smsReceiver. Each message part is checked on its own. An
 * unlock switches SmsModel to the silent-unlocked layout and sends a price event. An IGP unlock
 * body with vibrateEnabled sends a trial event and unregisters this receiver from the running game
 * activity.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.solsatra.android2d.igp.IgpConfig;

public class SMSReceiver extends BroadcastReceiver {
    boolean handled;
    /**
     * This holds the result for the last body checked, so a later non-matching part overwrites an
     * earlier match, although the stored preference stays set.
     */
    public boolean gameUnlocked;
    
    public SMSReceiver() {
        this.gameUnlocked = false;
        this.handled = false;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppUtils.log("********* SMSReceiver: onReceive() *********");
        if (AppUtils.isPrefSet("PREFERENCES_GAME_UNLOCKED") && !Start.isDigpUnlock) {
            AppUtils.log("********* SMSReceiver: Game was unlocked *********");
            try {
                if (Start.instance != null) {
                    Start.instance.unregisterReceiver(Start.smsReceiver);
                    Start.isSmsReceiverRegistered = false;
                }
            }
            catch (Exception e) {
                AppUtils.log("********* SMSReceiver: Cannot unregisterReceiver: Exception: " + e);
            }
        }
        else {
            try {
                // Missing extras or a missing "pdus" entry throw, and the catch below only logs
                // it. Parts are tested one by one, so text split across parts is never matched as
                // a whole.
                final Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                final SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; ++i) {
                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    final String body = messages[i].getMessageBody().toString();
                    AppUtils.log("********* SMSReceiver: Unlock_Msg" + body);
                    this.gameUnlocked = AppUtils.isUnlockMessage(body);
                    if (this.gameUnlocked) {
                        AppUtils.log(" ************************** SMSReceiver: Game now is unlocked ! ");
                        AppUtils.setPref("PREFERENCES_GAME_UNLOCKED", true);
                        Start.smsModel.setLayout(R.layout.layout_unlocked_silent);
                        TrackingEvents.sendPriceEvent();
                    }
                    if (AppUtils.isIgpUnlockMessage(body) && IgpConfig.vibrateEnabled) {
                        TrackingEvents.sendTrialPriceEvent();
                        // This unregisters through runningMidlet. If that fails, the catch ends
                        // the loop and any remaining parts are not checked.
                        javax.microedition.midlet.MidletActivity.runningMidlet.unregisterReceiver(this);
                        Start.isSmsReceiverRegistered = false;
                    }
                }
            }
            catch (Exception e2) {
                AppUtils.log("********* SMSReceiver: Exception: " + e2);
            }
        }
    }
}
