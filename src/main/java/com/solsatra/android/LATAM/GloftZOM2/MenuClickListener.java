/*
 * Routes each click on the menu screens by view id. The id is first stored in
 * SmsModel.lastClickedId, then a switch moves the shared SmsModel to a layout, a purchase step, a
 * URL or the start of the game. Ids with a fixed case return, except case 222 and the default.
 * Those two go on to the carrier and operator buttons, whose ids run upward from 2245 and 5445,
 * and finally to the language buttons matched by digpManager. Clicks are ignored while
 * SmsModel.autoFinishEnabled or operatorChosen is set.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import com.solsatra.android.wrapper.WrapperUtils;

// Click listener for menu buttons
class MenuClickListener implements android.view.View.OnClickListener {
    final SmsModel owner;

    MenuClickListener(SmsModel smsModel) {
        this.owner = smsModel;
    }

    public void onClick(View view) {
        // Returns before lastClickedId is updated, so the previous id stays recorded.
        if (SmsModel.autoFinishEnabled || SmsModel.operatorChosen) {
            return;
        }
        try {
            // The view must be a Button or an ImageButton; any other type makes the second cast
            // throw.
            Button clickedButton = (Button) view;
            SmsModel.lastClickedId = clickedButton.getId();
        } catch (Exception e) {
            ImageButton clickedImageButton = (ImageButton) view;
            SmsModel.lastClickedId = clickedImageButton.getId();
        }
        switch (SmsModel.lastClickedId) {
            // Uses break, not return, so the carrier loop and the language lookup below still run
            // with id 222.
            case 222:
                SmsModel.countrySelectionPending = true;
                owner.setLayout(R.layout.layout_country_selection);
                break;
            case 333:
            case R.id.button_other_countries:
                owner.openWapStore();
                return;
            case R.id.button_accept:
                // When isCountryAllowed holds, only submitAge runs. Otherwise the age event is
                // recorded, and the game starts if the age gate flag or the unlocked preference is
                // set; if neither is set, the main menu shows.
                if (SmsModel.isCountryAllowed()) {
                    owner.submitAge();
                    return;
                }
                AppUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
                if (SmsModel.ageGateEnabled || AppUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
                    owner.startFullGame2();
                    return;
                } else {
                    owner.setLayout(R.layout.layout_main_menu);
                    return;
                }
            case R.id.sk_back_button:
                owner.handleKeyBack();
                return;
            case R.id.button_popup_confirm_later:
                owner.updateBackInSmsBuyMenu();
                return;
            case R.id.button_popup_confirm_buy:
                SmsModel.orderSubmitted = true;
                owner.setLayout(R.layout.layout_sms_buy_menu);
                return;
            case R.id.button_reset_age:
            case R.id.button_wrong_age:
                owner.setLayout(R.layout.layout_age_gate);
                return;
            case R.id.button_exit:
                SmsModel.menuReady = true;
                Start.instance.exitGame();
                return;
            case R.id.button_get_the_game:
            case R.id.button_get_the_game_ads:
                // There is no return when this test fails, so control falls into the next case
                // group.
                if (SmsModel.airtelFlow && !SmsModel.hasGlclubBuyScreen()) {
                    owner.continueAfterSms();
                    return;
                }
            case R.id.button_get_the_game_2:
            case R.id.button_recover_IGP:
                // When Start.flagG and GameFlags.sfxOn are both set, a SIM state of 0 or 1 shows a
                // short network toast instead. Every other path shows the action layout for
                // SmsModel.getAction().
                if (Start.flagG && GameFlags.sfxOn) {
                    if (SmsModel.profileStore.getSimState() == 1 || SmsModel.profileStore.getSimState() == 0) {
                        Toast.makeText(Start.instance.getApplicationContext(), Start.instance.getString(R.string.NETWORK_NOT_AVAILABLE), 0).show();
                        return;
                    } else {
                        owner.showActionLayout(SmsModel.getAction());
                        return;
                    }
                }
                owner.showActionLayout(SmsModel.getAction());
                return;
            case R.id.button_insert_code:
                owner.setLayout(R.layout.layout_input_code);
                return;
            case R.id.button_support:
            case R.id.button_help:
                owner.setLayout(R.layout.layout_help);
                return;
            case R.id.button_full_tyc:
                owner.setLayout(R.layout.layout_glclub_more_tyc);
                return;
            case R.id.button_join_glclub:
                owner.checkSimAndShowFailure();
                return;
            case R.id.button_policy:
                String countryCodeForTncLink = SmsModel.countryCode;
                // Falls back to the locale's language when no country code is set, then maps "ec"
                // to "es".
                if (TextUtils.isEmpty(SmsModel.countryCode)) {
                    countryCodeForTncLink = SmsModel.digpManager.getLocale().getLanguage();
                }
                if (countryCodeForTncLink.equalsIgnoreCase("ec")) {
                    countryCodeForTncLink = "es";
                }
                // Only a positive stored age pushes age and gender to WrapperUtils; gender 1
                // becomes "male" and any other value "female".
                if (UnlockState.getGameShareAge() > 0) {
                    String ageString = "" + UnlockState.getGameShareAge();
                    String genderString = WrapperUtils.getGender() == 1 ? "male" : "female";
                    WrapperUtils.setAge(ageString);
                    WrapperUtils.setGender(genderString);
                }
                owner.openUrl(WrapperUtils.getPrivacyPolicyLink(countryCodeForTncLink));
                return;
            case R.id.button_legal:
                if (SmsModel.glclubEnabled && SmsModel.hasGlclubBuyScreen()) {
                    owner.setLayout(R.layout.layout_legal_glclub);
                    return;
                } else {
                    owner.setLayout(R.layout.layout_legal);
                    return;
                }
            case R.id.button_confirm_code:
                // Rechecks the code unless this is the full version showing the wrong-code layout,
                // where the button returns to code entry instead.
                if (!SmsModel.fullVersion || SmsModel.currentLayoutId != R.layout.layout_input_wrong_code) {
                    owner.checkInputCode();
                    return;
                } else {
                    owner.setLayout(R.layout.layout_input_code);
                    return;
                }
            case R.id.button_legal_join_glclub:
                owner.setLayout(R.layout.layout_glclub_tyc);
                return;
            case R.id.button_legal_glclub_direct_buy:
                owner.setLayout(R.layout.layout_legal);
                return;
            case R.id.button_legal_glclub_free_game:
                owner.setLayout(R.layout.layout_glclub_tyc);
                return;
            case R.id.button_get_new_unlock_code:
                if (SmsModel.glclubEnabled && SmsModel.hasGlclubBuyScreen()) {
                    owner.setLayout(R.layout.layout_sms_buy_menu);
                    return;
                } else {
                    owner.setLayout(R.layout.layout_note_recovery);
                    return;
                }
            case R.id.button_play_demo:
            case R.id.button_play_demo_now:
                // When ads are enabled, ads are available and ProfileSettings.flagSet is set, all
                // together, the click returns to the full game; otherwise the demo launches.
                if (SmsModel.adsEnabled && SmsModel.isAdsAvailable && ProfileSettings.flagSet) {
                    SmsModel.returnToFullGame();
                    return;
                } else {
                    SmsModel.launchDemo();
                    return;
                }
            case R.id.button_note_recovery:
                owner.setLayout(R.layout.layout_country_selection);
                return;
            case R.id.button_recover_IGP_MO:
                owner.openWapStore();
                return;
            case R.id.button_get_the_game_confirmed:
            case R.id.button_get_the_game_confirmed_2:
                // The promo flow goes straight to continueAfterSms, and so does a profile field 2
                // that matches none of these three names in any case; the three named countries
                // get the confirmation layout instead.
                if (SmsModel.useTnbPromo || (!SmsModel.getProfileField(2).equalsIgnoreCase("United Kingdom") && !SmsModel.getProfileField(2).equalsIgnoreCase("Germany") && !SmsModel.getProfileField(2).equalsIgnoreCase("Austria"))) {
                    owner.continueAfterSms();
                    return;
                }
                owner.setLayout(R.layout.layout_sms_confirm);
                return;
            case R.id.button_glclub_buy:
            case R.id.button_glclub_buy_new_blue_design:
                owner.setLayout(R.layout.layout_join_glclub);
                return;
            case R.id.button_buy_now_confirm:
                owner.continueAfterSms();
                return;
            case R.id.button_sms_try_again:
                // The buy menu shows again only when SMS.igpShowing is set and either field 2
                // names one of the four listed countries or SMS.isStartFlagSet() holds; everything
                // else continues via continueAfterSms.
                if (!SMS.igpShowing || (!SmsModel.getProfileField(2).equalsIgnoreCase("Germany") && !SmsModel.getProfileField(2).equalsIgnoreCase("Austria") && !SmsModel.getProfileField(2).equalsIgnoreCase("Denmark") && !SmsModel.getProfileField(2).equalsIgnoreCase("Turkey") && !SMS.isStartFlagSet())) {
                    owner.continueAfterSms();
                    return;
                }
                owner.setLayout(R.layout.layout_sms_buy_menu);
                return;
            case R.id.button_main_menu:
                if (SmsModel.fullVersion) {
                    owner.setLayout(R.layout.layout_input_code);
                    return;
                } else {
                    // skipStartLayout is set only while the demo-end preference is false or
                    // absent.
                    if (!AppUtils.getPreferenceBooleanOrDefault("PREFERENCES_DEMO_APPLICATION_END", false)) {
                        SmsModel.skipStartLayout = true;
                    }
                    owner.setLayout(R.layout.layout_main_menu);
                    return;
                }
            case R.id.button_main_menu_IGP:
                owner.setLayout(R.layout.layout_main_menu);
                return;
            case R.id.button_play_full_game:
                // finishPending is set before startFullGame2 runs, and the receiver is
                // unregistered afterwards.
                SmsModel.finishPending = true;
                owner.startFullGame2();
                try {
                    Start.instance.unregisterReceiver(Start.smsReceiver);
                    Start.isSmsReceiverRegistered = false;
                    return;
                } catch (Exception e) {
                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered; the error is logged and isSmsReceiverRegistered keeps its value.
                    AppUtils.log("********* button_play_full_game: Cannot unregisterReceiver: Exception: " + e);
                    return;
                }
            default:
                break;
        }
        // The number of carrier entries sets both id ranges: with 3 entries, ids 5445 to 5447 pick
        // operators and ids 2245 to 2247 pick SMS profiles.
        int carrierCount = SmsModel.profileManager.getProfileProperties(2, 2).length;
        for (int i = 0; i < carrierCount; i++) {
            if (SmsModel.lastClickedId == i + 5445) {
                // After a cancel, the current profile is saved once as the alternate backup, and
                // in the promo flow the standard profile is saved as the backup. Since this runs
                // only while no alternate backup exists, the first change after a cancel keeps the
                // earlier profiles.
                if (SmsModel.cancelled && SmsModel.profileManager.getAltBackupProfile() == null) {
                    if (SmsModel.useTnbPromo) {
                        SmsModel.profileManager.setBackupProfile(SmsModel.profileManager.getStandardProfile());
                    }
                    SmsModel.profileManager.setAltBackupProfile(SmsModel.profileManager.getCurrentProfile());
                }
                // Both ranges read the clicked view's tag: a Country here and an SmsProfile below.
                SmsModel.operator = (Country) view.getTag();
                owner.selectOperator((Country) view.getTag());
            }
            if (SmsModel.lastClickedId == i + 2245) {
                SmsProfile sPRofile = (SmsProfile) view.getTag();
                if (SmsModel.cancelled && SmsModel.profileManager.getAltBackupProfile() == null) {
                    if (SmsModel.useTnbPromo) {
                        SmsModel.profileManager.setBackupProfile(SmsModel.profileManager.getStandardProfile());
                    }
                    SmsModel.profileManager.setAltBackupProfile(SmsModel.profileManager.getCurrentProfile());
                }
                AppUtils.log(" setCurrentProfile 4444444444444444444444444444444444444444444444444444444 ");
                SmsModel.profileManager.setCurrentProfile2(sPRofile);
                // When countryCode3 is null or empty while SMS.igpShowing and the promo flag are
                // set, profile property 3 and the button's text go to applyCarrierProfile. The
                // view must be a Button here.
                if ((SmsModel.countryCode3 == null || SmsModel.countryCode3.equalsIgnoreCase("")) && SMS.igpShowing && SmsModel.useTnbPromo) {
                    String prefixHint = sPRofile.getProperty(3);
                    String prefixText = ((Button) view).getText().toString();
                    owner.applyCarrierProfile(prefixHint, prefixText);
                }
                // mccProfiles runs parallel to carrierList, so when the two lists have the same
                // size, the entry at the chosen profile's index becomes the standard profile.
                if (SmsModel.mccProfiles != null && SmsModel.mccProfiles.size() == SmsModel.carrierList.size()) {
                    SmsProfile withMccSms = (SmsProfile) SmsModel.mccProfiles.get(SmsModel.carrierList.indexOf(sPRofile));
                    SmsModel.profileManager.setStandardProfile(withMccSms);
                }
                SmsModel.currentSmsText = SmsModel.getProfileText(14, 0);
                // With cheats on, the SMS text just read from profile text 14, 0 is also passed to
                // DigpManager.setLanguage.
                if (GameFlags.cheatsOn) {
                    DigpManager.setLanguage(SmsModel.currentSmsText);
                }
                owner.setLayout(R.layout.layout_sms_buy_menu);
            }
        }
        // Runs for every click that reaches this point, carrier buttons included; a match clears
        // needsLanguageSelection and shows the layout from getInitialLayout.
        if (SmsModel.digpManager.selectLanguageById(SmsModel.lastClickedId)) {
            SmsModel.needsLanguageSelection = false;
            owner.setLayout(owner.getInitialLayout());
        }
    }
}
