package com.solsatra.android.LATAM.GloftZOM2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.solsatra.android2d.igp.IgpConfig;

public class SMSReceiver extends BroadcastReceiver {
    boolean handled;
    public boolean gameUnlocked;
    
    public SMSReceiver() {
        this.gameUnlocked = false;
        this.handled = false;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log2.log("********* SMSReceiver: onReceive() *********");
        if (Log2.isPrefSet("PREFERENCES_GAME_UNLOCKED") && !Start.isDigpUnlock) {
            Log2.log("********* SMSReceiver: Game was unlocked *********");
            try {
                if (Start.instance != null) {
                    Start.instance.unregisterReceiver(Start.smsReceiver);
                    Start.isSmsReceiverRegistered = false;
                }
            }
            catch (Exception e) {
                Log2.log("********* SMSReceiver: Cannot unregisterReceiver: Exception: " + e);
            }
        }
        else {
            try {
                final Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                final SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; ++i) {
                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    final String body = messages[i].getMessageBody().toString();
                    Log2.log("********* SMSReceiver: Unlock_Msg" + body);
                    this.gameUnlocked = Log2.isUnlockMessage(body);
                    if (this.gameUnlocked) {
                        Log2.log(" ************************** SMSReceiver: Game now is unlocked ! ");
                        Log2.setPref("PREFERENCES_GAME_UNLOCKED", true);
                        Start.smsModel.setLayout(R.layout.layout_unlocked_silent);
                        TrackingEvents.sendPriceEvent();
                    }
                    if (Log2.isIgpUnlockMessage(body) && IgpConfig.digpEnabled) {
                        TrackingEvents.sendTrialPriceEvent();
                        javax.microedition.midlet.d.aHw.unregisterReceiver(this);
                        Start.isSmsReceiverRegistered = false;
                    }
                }
            }
            catch (Exception e2) {
                Log2.log("********* SMSReceiver: Exception: " + e2);
            }
        }
    }
}
