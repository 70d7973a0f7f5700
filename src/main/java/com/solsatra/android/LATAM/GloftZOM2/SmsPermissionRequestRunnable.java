/*
 * When run, asks for the Android SEND_SMS permission through WrapperUtils.requestPermissions, with
 * Start.instance as the activity that makes the request.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import com.solsatra.android.wrapper.WrapperUtils;

// Runnable for requesting the SMS send permission
class SmsPermissionRequestRunnable implements Runnable {
    final SmsModel owner;

    SmsPermissionRequestRunnable(SmsModel smsModel) {
        this.owner = smsModel;
    }

    public void run() {
        WrapperUtils.requestPermissions(new String[]{"android.permission.SEND_SMS"}, Start.instance);
    }
}
