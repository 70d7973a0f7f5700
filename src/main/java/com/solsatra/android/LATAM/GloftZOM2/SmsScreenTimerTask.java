/*
 * TimerTask that, when fired on the Timer's background thread, posts an SmsScreenUiTask to the UI
 * thread. That task switches to layoutId, so no view work happens on the timer thread.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.TimerTask;

public class SmsScreenTimerTask extends TimerTask {
    int layoutId;
    SmsModel model;

    public SmsScreenTimerTask(SmsModel smsModel, int i) {
        layoutId = i;
        model = smsModel;
    }

    @Override
    public void run() {
        AppUtils.log("SMSScreenTimerTask: ***** run() begin" + layoutId);
        Start.instance.runOnUiThread(new SmsScreenUiTask(this));
        AppUtils.log("SMSScreenTimerTask: ***** run() end");
    }
}
