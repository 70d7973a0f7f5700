/*
 * UI-thread half of SmsScreenTimerTask. It drops the switch when the target is the model's initial
 * layout and the loading screen has not been shown yet. For the age gate or main menu, when no
 * game language is set and ageGateEnabled2 is on, it forces English. It then cancels
 * SmsModel.layoutTask and applies the layout.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class SmsScreenUiTask extends Thread {

    final SmsScreenTimerTask timerTask;

    SmsScreenUiTask(SmsScreenTimerTask smsScreenTimerTask) {
        timerTask = smsScreenTimerTask;
    }

    @Override
    public void run() {
        // Only logs; this check does not change what happens next.
        if (timerTask.layoutId == R.layout.layout_sms_sent_sucess && AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED")) {
            AppUtils.log("runOnUiThread(): Game was unlocked!");
        }
        if (timerTask.layoutId == timerTask.model.getInitialLayout() && !SmsModel.isLoadingShown) {
            return;
        }
        AppUtils.log("runOnUiThread(): ***** run()");
        if (!com.solsatra.android.wrapper.WrapperUtils.hasGameLanguage() && SmsModel.ageGateEnabled2 && (timerTask.layoutId == R.layout.layout_age_gate || timerTask.layoutId == R.layout.layout_main_menu)) {
            SmsModel.countryCode = "EN";
            DigpManager.setLanguage("EN");
        }
        SmsModel.layoutTask.cancel();
        timerTask.model.setLayout(timerTask.layoutId);
    }
}
