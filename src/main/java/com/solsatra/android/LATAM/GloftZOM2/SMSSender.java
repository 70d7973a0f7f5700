/*
 * Shows a sending screen and sends one text message, using the number and body from the
 * "SMS_SERVER_NUMBER" and "SMS_TEXT" extras. onCreate starts SmsSenderDelayTask on a background
 * thread. Each gain of window focus starts a new SmsCountdownTimer2 of timeoutMs in steps of
 * intervalMs, and a loss of focus cancels it. The static timer and current fields let the other
 * classes reach the running countdown and screen.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;

import com.solsatra.android.wrapper.DisplayHelper;

public class SMSSender extends Activity
{
    /**
     * There is one static timer for all instances, so cancelTimer cancels whichever timer was
     * created last.
     */
    public static CountDownTimer countDownTimer;
    /** The sending screen on show: SmsModel's countdown (SmsCountdownTimer) writes into it. */
    static SMSSender current;
    private String serverNumber;
    private String smsText;
    Activity activity;
    /**
     * The constructor sets a 40000 ms timeout with 1000 ms ticks. A timeout shorter than the tick
     * would end the screen with result 2 instead of starting a timer.
     */
    int timeoutMs;
    int intervalMs;
    
    final void cancelTimer() {
        if (SMSSender.countDownTimer != null) {
            SMSSender.countDownTimer.cancel();
        }
    }
    
    public SMSSender() {
        this.timeoutMs = 40000;
        this.intervalMs = 1000;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        final Resources resources = this.getResources();
        // The window uses SmsModel's background when one is set, otherwise the bundled drawable.
        if (Start.smsModel.backgroundDrawable == null) {
            final Drawable drawable = resources.getDrawable(R.drawable.background_sms);
            this.getWindow().setBackgroundDrawable(drawable);
        }
        else {
            this.getWindow().setBackgroundDrawable(Start.smsModel.backgroundDrawable);
        }
        this.setContentView(R.layout.layout_sms_sending);
        // current is assigned before the worker thread starts, so the task and the timer can
        // already reach this screen.
        SMSSender.current = this;
        this.serverNumber = this.activity.getIntent().getStringExtra("SMS_SERVER_NUMBER");
        this.smsText = this.activity.getIntent().getStringExtra("SMS_TEXT");
        AppUtils.log("***** m_strSMSServerNumber: " + this.serverNumber);
        AppUtils.log("***** m_strSMSContent: " + this.smsText);
        new Thread(new SmsSenderDelayTask(this)).start();
    }
    
    @Override
    public void onDestroy() {
        AppUtils.log("SMSSender: ***** onDestroy() ***** ");
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        AppUtils.log("***** onKeyDown(), keyCode: " + n + ", event: " + keyEvent);
        // swallow every key except HOME (3) and BACK (4)
        return this.getWindow() != null && n != 3 && n != 4;
    }
    
    @Override
    public void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
        AppUtils.log("SMSSender: ***** onWindowFocusChanged() ***** hasFocus: " + b);
        DisplayHelper.apply(this);
        if (b) {
            // Each focus gain starts the full timeout again, because nothing in this class lowers
            // timeoutMs.
            if (this.timeoutMs > 0) {
                if (this.timeoutMs < this.intervalMs) {
                    this.activity.setResult(2);
                    this.finish();
                }
                else {
                    SMSSender.countDownTimer = new SmsCountdownTimer2(this, this.timeoutMs, this.intervalMs);
                    SMSSender.countDownTimer.start();
                }
            }
        }
        else {
            this.cancelTimer();
        }
    }
    
    public void sendSms() {
        AppUtils.log("SMSSender: ***** sendSMS()***** ");
        // The PendingIntent broadcasts "SMS_SENT" when the send result comes in. Its receiver is
        // registered before sending so the result is not missed. Each call registers a new
        // receiver, and no delivery intent is requested.
        final PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
        this.registerReceiver(new SmsSentReceiver(this), new IntentFilter("SMS_SENT"));
        SmsManager.getDefault().sendTextMessage(this.serverNumber, (String)null, this.smsText, broadcast, (PendingIntent)null);
        AppUtils.log("***** Sent! ***** ");
    }
}
