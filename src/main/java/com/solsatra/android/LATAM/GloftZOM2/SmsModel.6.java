package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.wrapper.OldPriceSpan;

import java.util.ArrayList;
import java.util.Timer;

public class SmsModel {
    public static String mPackagename;
    public static SmsProfileManager profileManager;
    static XPlayer woocompraWEB;
    static XPlayer storeprofileWEB2;
    static DeviceInfo storeModels;
    public static Bundle BundlesTnb;
    public static SmsScreenTimerTask obj;
    public static CountDownTimer timerOne;
    static boolean postDemoEndedLayout = false;
    public static DigpManager packlejano = null;
    public static int smsResultLayout = -1;
    public static int helpLayout = -1;
    public static boolean smsSentSuccess = false;
    static boolean Woopay_ReResend = false;
    static int elBotonChequeado = -1;
    public static boolean Woopay_Confirm = false;
    public static String Checkkeynum = "";
    public static String elBundle = "255";
    public static int relojOne = -1;
    public static String languageCode = "";
    public static boolean demoActive = false;
    public static boolean countdownEnabled = true;
    public static boolean forceProfileButtonText = false;
    public static boolean demoEndedViaHandler = false;
    public static boolean infoPushHandled = false;
    public static boolean flowEnabled = false;
    public static boolean Woopay_TNB = false;
    public static boolean romCB = false;
    public static boolean Woopay_TNB_Pendiente = false;
    public static boolean Woopay_DIGP = false;
    public static boolean chequeo = false;
    public static boolean isAirtelFlow = false;
    public static boolean chequeodoci = false;
    public static boolean hashtable = false;
    public static boolean dontAskToPlayDemo = false;
    public static boolean Woopay_Cancel_All_Timers = false;
    public static Timer otimer = null;
    private static int elCurrentLayout = 0;
    private static int layoutToSchedule = 0;
    private static boolean dontScheduleLayout = false;
    static Thread StartTnbProfileThread = null;
    static Thread PromoBuildInitDigpProfileThread = null;
    private ArrayList _buttons;

    private void showSmsSuccess() {
        // Stop the countdown so it cannot fire after the purchase has succeeded.
        if ((countdownEnabled) && (timerOne != null)) {
            timerOne.cancel();
        }

        String text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS);

        if (getProfileField(2).equalsIgnoreCase("Russian Federation")) {
            text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_RU);
        }

        // Checked last, so the promo-flow text wins over the Russian text.
        if (Start.isPromoFlow) {
            text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_GLCLUB);
        }

        TextView textView = (TextView) Start.instance.findViewById(R.id.text_sms_sent_success);
        AppUtils.log("text = " + textView);

        if (null != textView) {
            textView.setText(Html.fromHtml(text));
        }

        smsSentSuccess = true;

        // Stored in epoch milliseconds.
        AppUtils.savePreference("PREFERENCES_BUY_TIME", Long.valueOf(System.currentTimeMillis()));
        getButtons().add((Button) Start.instance.findViewById(R.id.button_main_menu));
        getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
    }

    private void startSmsCountdown() {
        // The countdown only restarts when relojOne equals the full timeout, so calling this
        // mid-countdown does nothing.
        if (relojOne == Start.smsTimeoutMs) {
            if (SMS.reloadProfiles) {
                ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mGMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A profile reload is sent only with a usable network, no restriction, a SIM that
                // is present and known, and a non-empty Checkkeynum.
                if (((mWifi.isAvailable()) || (mGMobile.isAvailable() && mGMobile.isConnected()))
                        && !isNetworkRestricted(Start.instance.getApplicationContext()) && (storeModels.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                        && (storeModels.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) && Checkkeynum != null && !Checkkeynum.equalsIgnoreCase("")) {
                    XPlayer profileWEBTWO = new XPlayer(storeModels);
                    AppUtils.log("********* SMSProfileManager: loadProfiles: send profile request");

                    profileWEBTWO.sendProfileRequest(SmsProfileManager.defaultUrl, true);
                    AppUtils.log("********* SMSProfileManager: loadProfiles: Profile request sent");
                }
            }
            // Cancel any earlier timer first so two countdowns never tick at once; the new one
            // ticks each second.
            if (timerOne != null) {
                timerOne.cancel();
            }
            timerOne = new SmsCountdownTimer(this, Start.smsTimeoutMs, 1000);
            timerOne.start();
        }
    }

    private void updateHelpButtons() {
        TextView textView = (TextView) Start.instance.findViewById(R.id.text_view_help);
        AppUtils.log("text = " + textView);

        // The support text shows for the support button, for legal/policy screens or age step 5
        // when chequeo is set, or for any non-help button when chequeodoci is set.
        if ((elBotonChequeado == R.id.button_support)
                || ((chequeo) && ((helpLayout == R.layout.layout_legal) || (elBotonChequeado == R.id.button_policy) || ((AgeInfo.isActive) && (AgeInfo.currentStep == 5))))
                || ((chequeodoci) && (elBotonChequeado != R.id.button_help))) {
            textView.setText(Start.instance.getString(R.string.MAINTEXT_SUPPORT));
        }

        if ((!chequeo) && (!chequeodoci)) {
            // Hide privacy policy and legal buttons
            hideButtonById(R.id.button_policy);
            hideButtonById(R.id.button_legal);
        } else {
            if ((!AgeInfo.isActive)
                    && ((elBotonChequeado == R.id.button_support) || (elBotonChequeado == R.id.sk_back_button) || (elBotonChequeado == R.id.button_policy)
                    || (helpLayout == R.layout.layout_legal) || ((chequeodoci) && (elBotonChequeado != R.id.button_help)))) {
                // Enable privacy policy and legal buttons

                getButtons().add((Button) Start.instance.findViewById(R.id.button_policy));
                getButtons().add((Button) Start.instance.findViewById(R.id.button_legal));

                // The legal button is kept only with a usable SIM and a non-WAP profile; its title
                // comes from profile text first, then the carrier tag's localized "tnc_title".
                if ((isSimUsable()) && (!isWapProfile(profileManager.getCurrentProfile()))) {
                    Button legalProfile = (Button) Start.instance.findViewById(R.id.button_legal);
                    String orange_tnc_tag = profileManager.getCurrentProfile().getProperty(18);
                    String new_tnc_title = profileManager.getCurrentProfile().getIndexedProperty(14, 9);

                    // Falls back to the tag lookup when the profile title is empty, the literal
                    // "null", or profile text is turned off.
                    if (!((new_tnc_title != null) && (!new_tnc_title.equalsIgnoreCase("null")) && (!new_tnc_title.equalsIgnoreCase(""))) || (!com.solsatra.android.wrapper.WrapperUtils.isProfileTextEnabled())) {
                        if ((orange_tnc_tag != null) && (!orange_tnc_tag.equalsIgnoreCase("null")) && (!orange_tnc_tag.equalsIgnoreCase(""))) {
                            String setLanguage = languageCode;

                            if ((TextUtils.isEmpty(languageCode))) {
                                setLanguage = packlejano.getLocale().getLanguage();
                            }

                            new_tnc_title = profileManager.getLocalizedText(orange_tnc_tag, "tnc_title", "any", setLanguage);
                        }
                    }

                    if ((new_tnc_title != null) && (!new_tnc_title.equalsIgnoreCase(""))) {
                        legalProfile.setText(Html.fromHtml(new_tnc_title.replace("<br>", "")));
                    }
                } else {
                    hideButtonById(R.id.button_legal);
                }
            } else {
                hideButtonById(R.id.button_policy);
                hideButtonById(R.id.button_legal);
            }
        }
    }

    private static CharSequence replaceDollar(String text, String priceValue) {
        return text.replace("$", priceValue);
    }

    public static void loadDigpProfile() {
        AppUtils.log("********* loadDIGPProfileInPromoBuild() *********");

        AppUtils.log("Current mXPlayerForDIGP = " + storeprofileWEB2);

        // Stop a running DIGP request before a new loader thread replaces it.
        if (storeprofileWEB2 != null && storeprofileWEB2.isInProgress()) {
            storeprofileWEB2.cancelRequest();
        }

        // Wait for the previous loader so only one runs at a time; an interrupt or other error
        // during the wait is ignored.
        if (PromoBuildInitDigpProfileThread != null && PromoBuildInitDigpProfileThread != null) {
            try {
                PromoBuildInitDigpProfileThread.join();
            } catch (Exception e) {
            }
        }

        Woopay_DIGP = true;
        PromoBuildInitDigpProfileThread = new Thread(new DigpProfileLoader());
        PromoBuildInitDigpProfileThread.start();
    }

    public static void loadTnbProfile() {
        AppUtils.log("********* loadTnBProfile() *********");

        AppUtils.log("Current mXPlayerForTnB = " + woocompraWEB);

        if (woocompraWEB != null && woocompraWEB.isInProgress()) {
            woocompraWEB.cancelRequest();
        }

        // Same join as for DIGP: the previous TnB loader finishes before a new one starts.
        if ((StartTnbProfileThread != null) && (StartTnbProfileThread != null)) {
            try {
                StartTnbProfileThread.join();
            } catch (Exception e) {
            }
        }

        if (Woopay_TNB)
            romCB = false;

        // Marks a TnB load as pending before the thread starts, so the flag is already set when it
        // runs.
        Woopay_TNB_Pendiente = true;
        StartTnbProfileThread = new Thread(new TnbProfileLoader());
        StartTnbProfileThread.start();
    }

    public static int getBuyConfirmationLayout() {
        AppUtils.log(" *********** getBuyConfirmationLayout *********** ");
        int layoutId = R.layout.layout_buy_confirmation;
        // Field 17 must parse as an integer or this throws; flows 2 and 5 get the German layout,
        // 17 the "sp" layout, anything else the default.
        int flowId = Integer.parseInt(getProfileField(17));

        AppUtils.log(" *********** getBuyConfirmationLayout *********** flow id = " + flowId);
        if ((flowId == 2) || (flowId == 5)) {
            layoutId = R.layout.layout_buy_confirmation_german;
        } else if (flowId == 17) {
            layoutId = R.layout.layout_buy_confirmation_sp;
        }

        return layoutId;
    }

    public static Dialog createBuyConfirmationDialog() {
        AppUtils.log(" *********** createBuyConfirmationDialog ***********");
        // Set before building so the rest of the code sees a confirmation in progress even if null
        // is returned below.
        Woopay_Confirm = true;
        String orange_tag = profileManager.getCurrentProfile().getProperty(18);

        String setLanguage = languageCode;

        // An empty languageCode falls back to the DIGP manager's locale language.
        if (TextUtils.isEmpty(languageCode)) {
            setLanguage = packlejano.getLocale().getLanguage();
        }
        final Dialog waitDialog = new Dialog(Start.instance);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getBuyConfirmationLayout();

        waitDialog.setContentView(layoutId);
        waitDialog.setCancelable(false);
        waitDialog.setTitle(null);

        Button laterButton = (Button) waitDialog.findViewById(R.id.button_later);
        Button okButton = (Button) waitDialog.findViewById(R.id.button_ok);
        TextView textView1 = (TextView) waitDialog.findViewById(R.id.textView1);
        textView1.setMovementMethod(ScrollingMovementMethod.getInstance());

        String tncMsg = getProfileText(14, 2);

        // Uses the carrier tag's localized "unlock_buy_screen" text when the profile text is
        // missing, the literal "null", empty, or profile text is turned off.
        if (((tncMsg == null) || ((tncMsg != null) && ((tncMsg.equalsIgnoreCase("null")) || (tncMsg.equalsIgnoreCase(""))))) || (!com.solsatra.android.wrapper.WrapperUtils.isProfileTextEnabled())) {
            tncMsg = profileManager.getLocalizedText(orange_tag, "unlock_buy_screen", "any", setLanguage);
        }

        String formatted_price = profileManager.getCurrentProfile().getProperty(4);
        String shortcode = profileManager.getCurrentProfile().getProperty(12);

        if ((formatted_price != null) && (!formatted_price.equalsIgnoreCase(""))) {
            // Three spellings of the price placeholder are replaced.
            tncMsg = tncMsg.replace("<formatted_price>", formatted_price).replace("<formatted price>", formatted_price).replace("<price>", formatted_price);
        }

        if ((shortcode != null) && (!shortcode.equalsIgnoreCase(""))) {
            tncMsg = tncMsg.replace("<shortcode>", shortcode);
        }

        // Newlines become <BR> because the text is rendered with Html.fromHtml, which collapses
        // plain newlines.
        tncMsg = tncMsg.replace("<product_name>", javax.microedition.midlet.d.a(Start.instance, "MIDlet-Name"))
                .replaceAll("\n", "<BR>");

        textView1.setText(Html.fromHtml(tncMsg));

        String legal_buy_confirm_button_ok = getProfileText(14, 7);
        String legal_buy_confirm_button_later = getProfileText(14, 8);

        // forceProfileButtonText always picks the localized label, even when the profile supplies
        // one.
        okButton.setText(Html.fromHtml(((legal_buy_confirm_button_ok == null) || ((legal_buy_confirm_button_ok != null) && (legal_buy_confirm_button_ok.equalsIgnoreCase(""))) || (forceProfileButtonText)) ? profileManager.getLocalizedText(orange_tag, "ok", "any", setLanguage).replace("<br>", "") : legal_buy_confirm_button_ok));
        laterButton.setText(Html.fromHtml(((legal_buy_confirm_button_later == null) || ((legal_buy_confirm_button_later != null) && (legal_buy_confirm_button_later.equalsIgnoreCase(""))) || (forceProfileButtonText)) ? profileManager.getLocalizedText(orange_tag, "later", "any", setLanguage).replace("<br>", "") : legal_buy_confirm_button_later));

        if ((smsResultLayout == R.layout.layout_sms_sent_failed) || (Woopay_ReResend)) {
            // The middle test re-checks getCurrentProfile() for null after the first test already
            // required it non-null, so only getProfileField(17) != null decides; if flowEnabled is
            // off or no profile is loaded, no dialog is built and callers get null.
            if (flowEnabled && (profileManager.getCurrentProfile() != null) && ((profileManager.getCurrentProfile() == null) || (getProfileField(17) != null))) {
                // Throws NumberFormatException if field 17 is not a plain integer; only flow 7
                // swaps in the resend wording and localized yes/no buttons.
                if (Integer.parseInt(getProfileField(17)) == 7) {
                    String msg = getProfileText(14, 10);

                    textView1.setText(((msg == null) || ((msg != null) && (msg.equalsIgnoreCase(""))) ? profileManager.getLocalizedText(orange_tag, "resend_confirm", "any", setLanguage) : msg));

                    Resources resources = getLocalizedResources(languageCode);
                    String okButtonLabel = resources.getString(R.string.COMMAND_YES);
                    String laterButtonLabel = resources.getString(R.string.COMMAND_NO);
                    okButton.setText(okButtonLabel);
                    laterButton.setText(laterButtonLabel);
                }
            } else {
                return null;
            }
        }

        // Only the German layout has the terms button.
        if (layoutId == R.layout.layout_buy_confirmation_german) {
            Button default_language_policy_button = (Button) waitDialog.findViewById(R.id.button_tnc);
            String tncTitle = getProfileText(14, 9);

            if ((tncTitle == null) || ((tncTitle != null) && (tncTitle.equalsIgnoreCase("")))) {
                tncTitle = profileManager.getLocalizedText(orange_tag, "tnc_title", "any", setLanguage);
            }

            default_language_policy_button.setText(tncTitle);
            default_language_policy_button.setOnClickListener(new ContinueDialogClickListener(waitDialog));
        }

        okButton.setOnClickListener(new DismissDialogClickListener(waitDialog));
        laterButton.setOnClickListener(new LegalDialogClickListener(waitDialog));

        waitDialog.setOnKeyListener(new BackKeyDismissListener());
        return waitDialog;
    }

    static void initCarrierFlow() {
        // Order matters: the Airtel check may change the current profile, which checkCarrierCode
        // then reads.
        checkTurkeyFlag();
        isAirtelFlow = checkMccMncForAirtel();
        checkCarrierCode();

        // A matching carrier forces English age-info text unless flowEnabled is set.
        if (chequeo) {
            hashtable = false;

            if (!flowEnabled) {
                AgeInfo.setLanguage("EN", false);
            }
        }
    }

    static void checkCarrierCode() {
        if (profileManager.getCurrentProfile() != null) {
            String carrierCode = getProfileField(15);

            if (flowEnabled) {
                carrierCode = getProfileField(17);
            }

            // chequeo is only ever set to true here, never cleared.
            if ((carrierCode != null) && carrierCode.equalsIgnoreCase(elBundle)) {
                chequeo = true;
            }
        }
    }

    static boolean checkMccMncForAirtel() {
        SmsProfile profile = findProfileByCarrier("Bharti Airtel", true);

        boolean isProfileValuesTrue = profile != null;
        if (profile != null) {
            AppUtils.log("Set current profile in checkMCCMNCforIndiaAirtelflow methode ");
            // A matching Airtel profile becomes the current profile as a side effect of this
            // check.
            profileManager.setCurrentProfile(profile);
        }
        return isProfileValuesTrue;
    }

    static boolean isSouthAsiaCountry() {
        return (getProfileField(2).equalsIgnoreCase("India")) || (getProfileField(2).equalsIgnoreCase("Pakistan"))
                || (getProfileField(2).equalsIgnoreCase("Bangladesh")) || (getProfileField(2).equalsIgnoreCase("Sri Lanka"));
    }

    void handleInfoPush(boolean isShopButtonClicked) {
        BundlesTnb = Start.instance.getIntent().getExtras();

        // Reduces to flowEnabled && !infoPushHandled with extras present.
        if ((flowEnabled)
                && ((!flowEnabled) || (!infoPushHandled)) && (BundlesTnb != null)) {
            Bundle bundle = BundlesTnb.getBundle("pn_data_bundle");

            if (bundle != null) {
                String infoPush = bundle.getString("infopush");
                AppUtils.log(" infopush: " + infoPush);

                // Throws if the bundle has no "infopush" entry; the extras are cleared after
                // tracking so the event is sent once.
                if (infoPush.equals("discount_price")) {
                    TrackingEvents.sendMenuEvent(isShopButtonClicked);
                    BundlesTnb = null;
                }
            }
        }
    } // end handleInfoPush()


    /**
     * Only one shared Timer exists; each call adds another task to it rather than replacing
     * earlier ones.
     */
    public void scheduleLayoutRepeat(int layout, long delayMillis, long repeatPeriod) {
        // Saves the current layout
        elCurrentLayout = AppUtils.getPreferenceInt("PREFERENCES_CURRENT_LAYOUT", 0);
        // Layout to schedule
        layoutToSchedule = layout;
        dontScheduleLayout = false;

        obj = new SmsScreenTimerTask(this, layout);
        if (otimer == null) {
            otimer = new Timer();
        }
        // A period of 0 means run once; otherwise the task repeats every repeatPeriod ms after the
        // first delay.
        if (repeatPeriod == 0) {
            otimer.schedule(obj, delayMillis);
        } else // repeat
        {
            otimer.schedule(obj, delayMillis, repeatPeriod);
        }

    }

    public void hideButton(Button button) {
        button.setVisibility(View.GONE);
    }

    void setPromoPriceForButton(Button button, String text, String standardPrice, String promoPrice) {
        AppUtils.log("setPromoPriceForTextView - text: " + text + "; standardPrice: " + standardPrice + "; promoPrice: " + promoPrice);

        String whole = text;

        // Sri Lanka is excluded from the asterisk even though it counts as South Asia here.
        if (isSouthAsiaCountry()) {
            // Mark the discounted pack with an asterisk
            if (!getProfileField(2).equalsIgnoreCase("Sri Lanka")) {
                if (button.getId() == R.id.button_get_the_game_confirmed) {
                    whole += " *";
                }
            }
        }

        // Equal prices need no strike-through; in the chequeodoci case the button text is left
        // unchanged.
        if (standardPrice.equals(promoPrice)) {
            if (!chequeodoci) {
                button.setText(whole, TextView.BufferType.SPANNABLE);
            }
        } else {
            String wholeText;
            String wholePrice;

            if (chequeodoci) {
                wholeText = button.getText().toString();
                AppUtils.log("button.getText().toString() - text: " + wholeText);
            } else {
                // Clearing whole means the later indexOf on whole only matches when the
                // promo-to-standard swap succeeded.
                wholeText = whole;
                whole = "";
            }

            // When the standard price is missing, the promo price is swapped back to the standard
            // one so both can be shown; if that still finds nothing, start stays -1 for the span
            // maths below.
            int start = wholeText.indexOf(standardPrice);

            if (start < 0) {
                wholePrice = wholeText.replace(promoPrice, standardPrice);

                if (wholePrice.indexOf(standardPrice) != -1) {
                    whole = wholePrice;
                }

                start = whole.indexOf(standardPrice);
            } else {
                whole = wholeText;
            }
            // Either show the promo price next to the standard price, or replace it
            if (DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())) {
                wholePrice = whole.replace(standardPrice, standardPrice + " " + promoPrice);
            } else {
                wholePrice = whole.replace(standardPrice, promoPrice);
            }

            // Offsets assume the standard price is followed by one space and then the promo price,
            // as built by the side-by-side replace. Example: "Buy 5.00" with promo "3.00" gives
            // start 4, end1 8, start2 9, end2 13 in "Buy 5.00 3.00".
            int end1 = start + standardPrice.length();
            int start2 = end1 + 1;
            int end2 = start2 + promoPrice.length();
            int length = wholePrice.length();

            SpannableString spannableTxt = new SpannableString(wholePrice);

            if (DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())) {
                spannableTxt.setSpan(new OldPriceSpan(Color.RED), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableTxt.setSpan(new ForegroundColorSpan(Color.RED), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableTxt.setSpan(new ForegroundColorSpan(Color.RED), wholePrice.indexOf(promoPrice), wholePrice.indexOf(promoPrice) + promoPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            button.setText(spannableTxt, TextView.BufferType.SPANNABLE);

            if (chequeodoci) {
                Spannable spanTxt = (Spannable) button.getText();
                // The big span ends at start - 1 so the character just before the price stays at
                // normal size; if start is 0 or below this range is invalid.
                spanTxt.setSpan(new RelativeSizeSpan(1.5f + 0.5f) /*big*/, 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTxt.setSpan(new RelativeSizeSpan(0.5f + 0.25f) /*small*/, start, wholePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void scheduleLayoutOnce(int layout, long delayMillis) {
        scheduleLayoutRepeat(layout, delayMillis, 0);
    }

    void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Start.openBrowserPriority) {
            // Pairs of (package, component): use the first enabled package's component
            for (int i = 0; i < AppUtils.browserPackages.length; i += 2) {
                if (Start.instance.isPackageEnabled(AppUtils.browserPackages[i])) {
                    intent.setComponent(ComponentName.unflattenFromString(AppUtils.browserPackages[i + 1]));
                    break;
                }
            }
        }

        // In the other states the full game is restored first and the launch is posted to the main
        // thread.
        if (!GameFlags.flagSet && !AgeInfo.isActive && !SMS.copyToDeviceLang) {
            if (javax.microedition.midlet.d.aHw != null) {
                javax.microedition.midlet.d.aHw.startActivity(intent);
            } else {
                Start.instance.startActivity(intent);
            }
        } else {
            returnToFullGame();
            new Handler(Looper.getMainLooper()).post(new StartActivityRunnable(this, intent));
        }
    }

    public void setButtons(ArrayList buttons) {
        _buttons = buttons;
    }

    public void setDemoEnded2(int code) {
        // Reset the purchase-related state before the demo-ended screen appears.
        countdownEnabled = SmsSettings.countdownEnabled;
        SMS.reloadProfiles = false;

        GameFlags.flagSet = false;

        if (packlejano == null) {
            packlejano = DigpManager.getInstance(Start.instance);
        }

        packlejano.onDemoEnded();
        AppUtils.log("SMSModel: ***** setDemoEnded() *****");

        TrackingEvents.gameCode = code;

        AppUtils.savePreference("PREFERENCES_DEMO_APPLICATION_END", Boolean.valueOf(false));
        if (!dontAskToPlayDemo) {
            // Brings the wrapper activity back to the front rather than creating a new one.
            ComponentName cn = new ComponentName(mPackagename, Start.instance.getResources().getString(R.string.config_wrapper_activity));

            Intent i = new Intent();
            i.setComponent(cn);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            javax.microedition.midlet.d.aHw.startActivity(i);

            AppUtils.log(" DEMO_ENDED_ID setDemoEnded ");
            Start.instance.setResult(274);

            // Only when both flags are set is the layout change deferred to the main looper.
            if (postDemoEndedLayout && demoEndedViaHandler) {
                new Handler(Looper.getMainLooper()).post(new DemoEndedTask(this));
            } else {
                setLayout(R.layout.layout_demo_ended);
            }
        }

        // Done even when dontAskToPlayDemo skips the screen, so timers always stop once the demo
        // ends.
        Woopay_Cancel_All_Timers = true;
        demoActive = false;

    } // end setDemoEnded2()

}
