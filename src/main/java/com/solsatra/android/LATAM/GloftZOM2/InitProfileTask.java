/*
 * Background Runnable that waits 200 ms, ignoring interrupts, then sets up the profile and starts
 * the carrier flow. isLoadingShown is set before the carrier flow starts; SmsScreenUiTask skips
 * the initial layout while that flag is false.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class InitProfileTask implements Runnable {
    final SmsModel game;

    InitProfileTask(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        AppUtils.log(" initprofile in layout_loading ");
        SmsModel.initProfile();
        SmsModel.isLoadingShown = true;
        SmsModel.initCarrierFlow();
    }
}
