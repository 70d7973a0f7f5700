/*
 * Shows the disclaimer dialog in the device's language. It finds the locale's language code in
 * LocalizedText.LANGUAGES and uses that index to pick the message and button text. It wires
 * AgreeClickListener, DisagreeClickListener and BackKeyListener, each holding this task so they
 * can reach the shared SmsModel. It must run on the UI thread, because it builds and shows the
 * dialog.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class DisclaimerDialogTask implements Runnable {
    final SmsModel game;

    DisclaimerDialogTask(SmsModel smsModel) {
        game = smsModel;
    }

    @Override
    public void run() {
        String deviceLanguageText = " Utils.getDeviceLanguage() " + SmsModel.digpManager.getLocale().getLanguage();
        // Index 0 is used when no language matches. The loop does not stop at a match, so if a
        // code appears twice the last index wins.
        int currentLang = 0;
        for (int i = 0; i < LocalizedText.LANGUAGES.length; i++) {
            if (SmsModel.digpManager.getLocale().getLanguage().equals(LocalizedText.LANGUAGES[i])) {
                currentLang = i;
            }
        }
        String currentLangText = " currentLang " + currentLang;
        String appNameText = " Start.s_instStart.getResources().getString(R.string.MIDlet_Name) " + Start.instance.getResources().getString(R.string.MIDlet_Name);
        String contentText = " Popup_dusclaimer_agreement_Config.MAIN_CONTENT[currentLang]) " + LocalizedText.MAIN_CONTENT[currentLang];
        String agreeText = " Popup_dusclaimer_agreement_Config.AGREE[currentLang] " + LocalizedText.AGREE[currentLang];
        String disagreeText = " Popup_dusclaimer_agreement_Config.DISAGREE[currentLang] " + LocalizedText.DISAGREE[currentLang];
        // The LocalizedText entries are resource ids resolved through getString. MAIN_CONTENT,
        // AGREE and DISAGREE each need an entry for every index of LANGUAGES, or this line throws.
        new DialogBuilder(Start.instance).setTitle(Start.instance.getResources().getString(R.string.MIDlet_Name)).setMessage(Start.instance.getResources().getString(LocalizedText.MAIN_CONTENT[currentLang])).setPositiveButton(Start.instance.getResources().getString(LocalizedText.AGREE[currentLang]), new AgreeClickListener(this)).setNegativeButton(Start.instance.getResources().getString(LocalizedText.DISAGREE[currentLang]), new DisagreeClickListener(this)).setOnKeyListener(new BackKeyListener(this)).create().show();
    }
}
