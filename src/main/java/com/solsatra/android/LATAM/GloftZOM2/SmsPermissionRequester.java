/*
 * Runnable that, when run, requests the SEND_SMS and READ_PHONE_STATE permissions for the Start
 * activity through WrapperUtils.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class SmsPermissionRequester
        implements Runnable {
    SmsPermissionRequester(SmsModel model) {
    }

    @Override
    public void run() {
        com.solsatra.android.wrapper.WrapperUtils.requestPermissions(new String[]{"android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE"}, Start.instance);
    }
}
