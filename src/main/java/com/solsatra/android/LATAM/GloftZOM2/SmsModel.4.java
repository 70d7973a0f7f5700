package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IGP;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static state and screen setup for the SMS unlock and demo flow. Nearly all state is static, so
 * every instance and every screen share the same profile, country and demo timers.
 */
public class SmsModel {

    private static int operatorLogoId;
    private static int solsatraLogoId;
    /**
     * Used as the delay before switching away from the operator logo or the Solsatra logo. The
     * value is in milliseconds, so 3000 is three seconds.
     */
    private static long logoDisplayMillis = 3000;
    public static String resourcePackage;
    public static String gameName;
    public static long elapsedTime;
    /**
     * Holds the elapsedRealtime value at which the demo clock counts as started. It is only moved
     * by resumeDemo, so the time left can be worked out again after a pause.
     */
    public static long demoStartOffset = 0;
    static boolean countrySelectionPending = false;

    private static boolean countryBackPending = false;

    public static String inputCode = "";
    public static String countryCode2 = "";
    public static String countryCode3 = "";
    public static String MCC = "";
    /**
     * Compared against MCC one entry at a time, ignoring case, by isMccSupported. An empty MCC
     * never matches any entry.
     */
    public static String[] knownMccMncList = {"750", "702", "704", "706", "708", "710", "712", "714", "372",
        "716", "334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746",
        "748", "362", "330"};
    public static String currentSmsText = "";
    public static String countryCode = "";
    private static boolean demoRunning = false;
    public static boolean isAdsAvailable = false;
    public static Drawable backgroundDrawable = null;
    public static boolean hasRemainTime = false;
    public static boolean fullVersion = false;
    public static SmsProfileManager s_SMSProfileManager;
    public static boolean useTnbPromo = false;
    public static boolean isPromoState = false;
    public static boolean isLegalOverride = false;
    public static boolean isLegalTextEnabled = false;
    public static long demoTime;
    public static Handler handler;
    public static DigpManager digpManager = null;
    public static String getLanguageCode() {
        return currentSmsText;
    }

    public static boolean ageGateEnabled2 = false;
    public static boolean isLoadingShown = false;

    public static DemoEndTask demoEndTask = new DemoEndTask();
    public static boolean isDemoPaused = false;

    public static boolean smsSent = false;

    public View.OnClickListener clickListener = new CountryButtonClickListener(this);

    /**
     * Cancels the pending end of the demo and saves the time left in elapsedTime. It only acts
     * once per pause, because isDemoPaused blocks a second call until resumeDemo clears it.
     */
    public static void pauseDemo() {
        AppUtils.log("SMSModel: PauseDemo remainTime: " + hasRemainTime);
        if (!fullVersion || hasRemainTime) {
            if (!adsEnabled || !isAdsAvailable) {
                if (handler != null && !isDemoPaused && demoRunning && AppUtils.getBooleanPref("PREFERENCES_DEMO_APPLICATION_END", false)) {
                    // remember the remaining demo time so it can be rescheduled on resume
                    elapsedTime = AppUtils.getDemoDuration(demoTime) - (SystemClock.elapsedRealtime() - demoStartOffset);
                    AppUtils.log("SMSModel: PauseDemo remainTime: " + elapsedTime);
                    handler.removeCallbacks(demoEndTask);
                    isDemoPaused = true;
                }
            }
        }
    }

    /**
     * Posts the demo end task again using the saved time left. It must be called after pauseDemo,
     * because it does nothing unless isDemoPaused is set.
     */
    public static void resumeDemo() {
        AppUtils.log("SMSModel: ResumeDemo remainTime: " + hasRemainTime + " TnB+Ads is avalable =  " + isAdsAvailable);
        if (!fullVersion || hasRemainTime) {
            if (!adsEnabled || !isAdsAvailable) {
                if (handler != null) {
                    if (isDemoPaused) {
                        AppUtils.log("SMSModel: ResumeDemo remainTime: " + elapsedTime);
                        // With 1000 ms or less left, the end task is posted with a fixed
                        // one-second delay instead. In that case demoStartOffset is left as it is.
                        if (elapsedTime > 1000) {
                            handler.postDelayed(demoEndTask, elapsedTime);
                            // Moves the start offset back so that a later pause computes the right
                            // time left. For example, with a 60000 ms demo and 40000 left, the
                            // start is set to now minus 20000.
                            demoStartOffset = SystemClock.elapsedRealtime() - (AppUtils.getDemoDuration(demoTime) - elapsedTime);
                        } else {
                            handler.postDelayed(demoEndTask, 1000);
                        }
                        // Clearing this means a second resume with no pause in between cannot post
                        // the task twice.
                        elapsedTime = 0;
                        isDemoPaused = false;
                    }
                }
            }
        }
    }

    /**
     * Only carrier types 1, 7 and 8 count as supported. Any other value returns false.
     */
    public static boolean isOperatorSupported() {
        boolean operatorSupport;
        switch (AppUtils.getCarrierType()) {
            case 1:
            case 7:
            case 8:
                operatorSupport = true;
                break;
            default:
                operatorSupport = false;
                break;
        }

        return operatorSupport;
    }

    public static boolean isPrimaryProfileValid() {
        return loadCachedProfile(countryCode3);
    }

    public static boolean isSecondaryProfileValid() {
        return loadCachedDigpProfile(countryCode3);
    }

    public static String getPrimaryProfileKey() {
        return getCachedProfile(countryCode3);
    }

    public static String getSecondaryProfileKey() {
        return getCachedDigpProfile(countryCode3);
    }

    public static String getGameIdentifier() {
        // Builds a colon-separated identifier from five manifest properties, in the order product
        // id, GGI, version, platform and shop.
        String gameIdentifier = javax.microedition.midlet.d.a(Start.instance, "GAME-PRODUCT-ID");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.d.a(Start.instance, "GAME-GGI");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.d.a(Start.instance, "MIDlet-Version");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.d.a(Start.instance, "GAME-PLATFORM");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.d.a(Start.instance, "GAME-SHOP");
        return gameIdentifier;
    }

    /**
     * Checks the GLClub profile first and falls back to the current profile only when there is no
     * GLClub profile. Both null and the literal text "null" count as missing.
     */
    public static boolean hasGlclubBuyScreen() {
        String textGlclubBuyScreen = null;
        if(s_SMSProfileManager.getGlclubProfile()!= null ) {
            textGlclubBuyScreen = s_SMSProfileManager.getGlclubProfile().getText(14, 4);
            if (textGlclubBuyScreen == null || textGlclubBuyScreen.equals("") || textGlclubBuyScreen.equals("null")) {
                String profileStandardLegal = s_SMSProfileManager.getGlclubProfile().getField(18);
                if (profileStandardLegal != null && (!profileStandardLegal.equalsIgnoreCase("null") && !profileStandardLegal.equalsIgnoreCase(""))) {
                    // If the profile text was null, string concatenation turns it into a value
                    // starting with "null". That value then passes the check below.
                    textGlclubBuyScreen += s_SMSProfileManager.getListText(profileStandardLegal, "unlock_glclub_buy_screen", "any", countryCode);
                }
            }
        } else if (s_SMSProfileManager.getProfile() != null){
            textGlclubBuyScreen = s_SMSProfileManager.getProfile().getText(14, 4);
        }

        return textGlclubBuyScreen != null && !textGlclubBuyScreen.equals("") && !textGlclubBuyScreen.equals("null");
    }

    private void fixGlclubText() {
        SmsProfile profile = s_SMSProfileManager.getProfile();
        // With no profile, control goes back to country selection rather than drawing this screen.
        if (profile == null) {
            // we have not operator detected yet, return to operator detection
            selectCountry();
            return;
        }
        String glclubText = profile.getField(0) + "_GLClubText";
        String glclubMoreText = AppUtils.readTaggedText(glclubText, "iso-8859-1", "<glclub_more_legal>")[1];
        TextView textView = (TextView) Start.instance.findViewById(R.id.textView_more_tyc_glclub_text);
        textView.setText(Html.fromHtml(formatDescription(glclubMoreText)));
    }

    final void checkSimAndShowFailure() {
        TelephonyManager tMgr = (TelephonyManager) Start.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileCountryCode = tMgr.getSimCountryIso();
        // An empty SIM country is treated as a failure only while GameFlags.initialized is false.
        // Otherwise the unlock SMS is still sent.
        if (mobileCountryCode.equals("") && !GameFlags.initialized) {
            setLayout(R.layout.layout_sms_sent_failed);
        } else {
            Start.isPromoFlow = true;
            Start.instance.sendUnlockSms();
        }
    }

    /**
     * Returns 0 when there is no profile or when field 10 cannot be parsed. A comma decimal
     * separator is accepted: "1,99" parses as 1.99.
     */
    public static float getPriceValue() {
        SmsProfile profile = s_SMSProfileManager.getProfile();
        float priceValue = 0f;
        if (profile != null) {
            String priceVal = getProfileField(10);
            try {
                priceVal = priceVal.replaceAll(",", ".");
                priceVal = priceVal.trim();
                float parsedValue = Float.valueOf(priceVal).floatValue();
                String message = "float f = " + parsedValue;
                priceValue = parsedValue;
            } catch (NumberFormatException nfe) {
                String message = "NumberFormatException: " + nfe.getMessage();
            }
        }
        return priceValue;
    }

    public static String getIgpClassName() {
        String className = "com.solsatra." + gameName;
        className += ".Android_WDIGP";
        return className;
    }

    /**
     * When the value comes from the manifest it is saved to preferences. Outside an Activity, an
     * empty saved code is treated as null.
     */
    public static String getIgpCode() {
        String igpCode = null;
        if (Start.instance instanceof Activity) {
            igpCode = javax.microedition.midlet.d.a(Start.instance, "GAME-IGP-CODE");
        } else {
            igpCode = AppUtils.getStringPref("PREFERENCES_IGP_CODE", null);
            if (igpCode == null) {
                igpCode = null;
            } else if (igpCode.equalsIgnoreCase("")) {
                igpCode = null;
            }
        }
        if(igpCode != null){
            AppUtils.putStringPref("PREFERENCES_IGP_CODE", igpCode);
        }
        AppUtils.log(" Get IGP code from GAME-IGP-CODE = " + igpCode);
        return igpCode;
    }

    static Country operator;
    private static ArrayList countriesAvailable;
    static boolean adsEnabled = false;

    /**
     * Loads the country list lazily. With no list it opens the WAP store. With more than one
     * country it shows the selection screen. With exactly one, that country is picked without
     * asking.
     */
    private void selectCountry() {
        if (countriesAvailable == null) {
            countriesAvailable = getCountryList();
        }
        if (countriesAvailable == null) {
            openWapStore();
        } else if (countriesAvailable.size() > 1) {
            setLayout(R.layout.layout_country_selection);
        } else {
            operator = (Country) countriesAvailable.get(0);
            selectOperator((Country) countriesAvailable.get(0));
        }
    }

    /**
     * Returns the first profile country whose code matches countryCode2, ignoring case, or null if
     * none matches.
     */
    private Country findCountryByCode() {
        ArrayList profiles = s_SMSProfileManager.getProfiles();

        if (countryCode2 != null) {
            SmsProfile child = null;
            for (Iterator i = profiles.iterator(); i.hasNext();) {
                child = (SmsProfile) i.next();
                Country c = child.getCountry();
                if (c.getCountryCode() != null && c.getCountryCode().equalsIgnoreCase(countryCode2)) {
                    return c;
                }
            }

        }

        return null;
    }

    public static boolean isMccSupported() {
        boolean supported = false;
        for (int i = 0; i < knownMccMncList.length; i++) {
            if (knownMccMncList[i].equalsIgnoreCase(MCC)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    private void fixSolsatraLogo() {
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        // The logo id is cleared before the later layout is scheduled, so the operator logo is
        // shown only once. The next call goes straight to the Solsatra logo layout.
        if (operatorLogoId != 0 && !WrapperUtils.isAGLBuild) {
            ImageView logoOperatorLogo = (ImageView) Start.instance.findViewById(R.id.operator_logo);
            operatorLogoId = 0;
            logoOperatorLogo.setImageResource(Start.instance.getResources().getIdentifier("operator_logo", "drawable", resourcePackage));
            scheduleLayoutOnce(R.layout.layout_gameloftlogo, logoDisplayMillis);
        } else if (!WrapperUtils.isAGLBuild) {
            setLayout(R.layout.layout_gameloftlogo);
        }
    }

    private void fixLoadingScreen() {
        AppUtils.log(" m_iSolsatra_Logo_Id " + solsatraLogoId);
        // Same one-shot pattern as the operator logo. After the first scheduled switch, the
        // loading layout is set directly, and only if it is not already shown.
        if (solsatraLogoId != 0) {
            solsatraLogoId = 0;
            scheduleLayoutOnce(R.layout.layout_loading, logoDisplayMillis);
        } else if (!isLoadingShown) {
            setLayout(R.layout.layout_loading);
        }
    }

    private void fixLegalText() {
        AppUtils.log(" fixLegalText ");
        if (s_SMSProfileManager.getProfile() == null) {
            // we have not operator detected yet, return to operator detection
            selectCountry();
            return;
        }

        TextView textView = (TextView) Start.instance.findViewById(R.id.textView_legal_text);
        String textLegalTextGameCountry = "rowan tnc text:14...." + digpManager.getLocale().getLanguage();
        String textLegalTextUtil = "rowan tnc text util.lang  " + IGP.languageIndex;
        String text = getProfileText(14, 1);
        AppUtils.log("Get Legal buy Property " + text + " s_SMSProfileManager.isInfoInvalid(text) " + s_SMSProfileManager.isBlank(text) + " useTnBPromo " + useTnbPromo);
        // When the profile has no legal text and the promo is active, the text is taken from the
        // list named in profile field 18. The price and shortcode placeholders are filled in
        // afterwards.
        if (s_SMSProfileManager.isBlank(text) && useTnbPromo) {

            String str14 = s_SMSProfileManager.getProfile().getField(18);
            String str4 = countryCode;
            // With no game language set, the device locale language is used instead.
            if (TextUtils.isEmpty(str4)) {
                str4 = digpManager.getLocale().getLanguage();
            }
            text = s_SMSProfileManager.getListText(
                    str14,
                    "unlock_tnc",
                    "any", str4);
            AppUtils.log("Get Legal in text list " + text);
            String str4Price = s_SMSProfileManager.getProfile().getField(4);
            String str12ShortCode = getProfileField(12);
            if ((str4Price != null) && (!str4Price.equalsIgnoreCase(""))) {
                text = text.replace("<formatted_price>", str4Price);
            }

            if ((str12ShortCode != null) && (!str12ShortCode.equalsIgnoreCase(""))) {
                text = text.replace("<shortcode>", str12ShortCode);
            }
        }
        // The text is replaced from the database when the legal override is on. In promo mode this
        // only happens when the switched profile is in use.
        if (isLegalOverride && isLegalTextEnabled) {
            if (useTnbPromo) {
                if (SMS.useSwitchedProfile) {
                    text = getLegalTextFromDb(text);

                    textLegalTextGameCountry = "rowan tnc text:" + text;

                }
            } else {
                text = getLegalTextFromDb(text);

                textLegalTextGameCountry = "rowan tnc text:" + text;

            }
        }


        // Bullet-style text is aligned left, and other text keeps the view's own gravity.
        if (text.indexOf("(BULLET)") != -1) {
            textView.setGravity(Gravity.LEFT);
        }
        text = formatDescription(text);
        // Newlines are turned into BR tags because Html.fromHtml ignores plain newlines.
        String text4 = text.replaceAll("\n", "<BR>");
        textView.setText(Html.fromHtml(text4));
    }

    private void fixCostWarning() {
        AppUtils.log(" useTnBPromo " + useTnbPromo + "  isPromoState " + isPromoState);
        if (s_SMSProfileManager.getProfile() == null) {
            // we have not operator detected yet, return to operator detection
            selectCountry();
            return;
        }
        TextView textView = (TextView) Start.instance.findViewById(R.id.textView_cost_warning);
        TextView textViewIndia = (TextView) Start.instance.findViewById(R.id.textView_cost_warning_India_region);


        String text = getBuyText3();


        if (useTnbPromo && (isPromoState || useTnbPromo)) {
            if (getProfileField(2).equalsIgnoreCase("Denmark")) {
                text = getProfileText(14, 11);
            }
        }

        // In promo mode the cost warning is only shown for Denmark and Sri Lanka, and only when
        // text is not null.
        if (useTnbPromo && (!(getProfileField(2).equalsIgnoreCase("Denmark") || getProfileField(2).equalsIgnoreCase("Sri Lanka")) || text == null)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(text));
        }

        // South Asian countries other than Sri Lanka show the warning in a separate view prefixed
        // with an asterisk, and the standard view is hidden.
        if (isSouthAsiaCountry() && !getProfileField(2).equalsIgnoreCase("Sri Lanka")  ) {
            textViewIndia.setText(Html.fromHtml("* " + text));
            textView.setVisibility(View.GONE);
        } else {
            textViewIndia.setVisibility(View.GONE);
        }

        if (useTnbPromo) {
            SmsProfile std = s_SMSProfileManager.getStandardProfile();
            // Promo pricing needs the standard profile to compare prices. Without it the flow goes
            // to the WAP store.
            if (std == null) {
                AppUtils.log("s_SMSProfileManager.getStandardProfile() == null");
                openWapStore();
                return;
            } else {
                Button btnGetGame = (Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed);
                String originText = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
                String formattedPriceStandard = s_SMSProfileManager.getStandardProfile().getField(4);
                String textPriceStandard = originText +"\n" + formattedPriceStandard;
                String formattedPricePromo = s_SMSProfileManager.getProfile().getField(4);
                AppUtils.log(" formattedPriceStandard = " + formattedPriceStandard + "  formattedPricePromo " + formattedPricePromo);

                SmsProfile profileNew;
                if (SMS.useSwitchedProfile) {
                    profileNew = s_SMSProfileManager.getSwitchedProfile();
                } else {
                    profileNew = s_SMSProfileManager.getProfile();
                }

                // WAP profiles keep the button's default text, and only SMS profiles get the promo
                // price label.
                if (!isWapProfile(profileNew)) {
                    setPromoPriceForButton(btnGetGame, textPriceStandard, formattedPriceStandard, formattedPricePromo);
                }
            }

        }
    }

    /**
     * Builds the buy screen text. Empty results are returned for a missing profile, a WAP profile
     * or an SFR operator. Otherwise the text always ends with a period and is followed by a " |
     * "-separated touch hint.
     */
    public static String getBuyText2() {
        if (!WrapperUtils.hasGameLanguage()) {
            if (ageGateEnabled2) {
                // Without a game language and with the age gate on, the text language is set to
                // English. This changes countryCode for later calls as well.
                countryCode = "EN";
            }
        }
        AppUtils.log("******************** getBuyText() ******************* s_currentGameLanguage " + countryCode + " useTnBPromo " + useTnbPromo);


        SmsProfile profileNew;
        if (useTnbPromo) {
            profileNew = s_SMSProfileManager.getSwitchedProfile();
        } else {
            profileNew = s_SMSProfileManager.getProfile();
        }

        if (profileNew == null) {
            // we have not operator detected yet, return to operator detection
            AppUtils.log("getBuyText() profile is null ");
            return "";
        }
        if (isWapProfile(profileNew)) {
            return "";
        }

        // substring never returns null, so this check always passes. substring(0, 3) needs field 3
        // to be at least three characters long.
        if (profileNew.getField(3).substring(0, 3) != null) {
            if (profileNew.getField(3).substring(0, 3).equalsIgnoreCase("SFR")) {
                return "";
            }
        }
        Resources res = Start.instance.getResources();
        if (!TextUtils.isEmpty(countryCode)) {
            res = getLocalizedResources(countryCode);
        }
        String buyText = null;
        // After an SMS has been sent, the "already sent" text slot is tried first. The normal buy
        // text is used if that slot is blank.
        if (AppUtils.getBooleanPref("PREFERENCES_SMS_WAS_SENT", false)) {
            buyText = profileNew.getText(14, 3);
        }
        if (s_SMSProfileManager.isBlank(buyText)) {
            buyText = profileNew.getText(14, 2);
            if (isLegalOverride && isLegalTextEnabled) {

                String textGlclubBuyScreen = "";
                String profileLanguage = "";
                String language = countryCode;
                if (TextUtils.isEmpty(language)) {
                    String textLegalCurrentLang = "rowan tnc if(TextUtils.isEmpty(current_language)) " + language;
                    language = digpManager.getLocale().getLanguage();
                }
                String textLegalCurrentLang = "rowan tnc current_language::" + language;
                if (Start.getProfileType().equalsIgnoreCase("2")) {
                    if (!useTnbPromo) {
                        SmsProfile profilePrimary = AppUtils.loadProfile(getPrimaryProfileKey());
                        textGlclubBuyScreen = profilePrimary.getField(0);
                        profileLanguage = profilePrimary.getText(14, 0);
                    } else {
                        SmsProfile profileCached = AppUtils.loadSwitchedProfile(getSecondaryProfileKey());
                        textGlclubBuyScreen = profileCached.getField(0);
                        profileLanguage = profileCached.getText(14, 0);
                    }
                }

                // Fetches the buy text from the server when the profile type is "1". For type "2"
                // it does this only when the cached profile differs from the current one, either
                // by id or by language.
                if (Start.getProfileType().equalsIgnoreCase("1") || (Start.getProfileType().equalsIgnoreCase("2") && (!profileNew.getField(0).equalsIgnoreCase(textGlclubBuyScreen) || (profileNew.getField(0).equalsIgnoreCase(textGlclubBuyScreen) && !language.equalsIgnoreCase(profileLanguage))))) {
                    String legalId = profileNew.getField(0);
                    String buyLanguage = countryCode;
                    if (TextUtils.isEmpty(buyLanguage)) {
                        buyLanguage = digpManager.getLocale().getLanguage();
                    }
                    buyText = s_SMSProfileManager.getBuyScreenText(legalId, buyLanguage);
                    buyText = buyText.replace("<formatted_price>", profileNew.getField(4));
                }
            }
        }

        buyText = formatDescription(buyText);
        // Denmark always gets the local resource text. So does any blank result, but only when the
        // legal override is off.
        if (s_SMSProfileManager.isBlank(buyText) || profileNew.getField(2).equalsIgnoreCase("Denmark")) {
            if (!isLegalOverride) {
                buyText = res.getString(R.string.MAINTEXT_BUY_FULL_VERSION);
                if (profileNew.getField(5) != null && profileNew.getField(5).equalsIgnoreCase("1")) {
                    buyText = buyText + " " + res.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                }
                buyText = (String) formatPrice(buyText, profileNew.getField(10), profileNew.getField(4));
            }
        }
        // This assumes buyText is non-empty. An empty string here would throw.
        if(buyText.charAt(buyText.length()-1) != '.') {
            buyText = buyText + ".";
        }


        Resources res1 = getLocalizedResources(WrapperUtils.getGameLanguage());
        if (profileNew.getField(2).equalsIgnoreCase("Germany") || profileNew.getField(2).equalsIgnoreCase("Austria") || profileNew.getField(2).equalsIgnoreCase("Denmark") || SMS.isStartFlagSet()) {
            if (!SMS.isStartFlagSet()) {
                buyText += " | " + res1.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
                SMS.buyConfirmText = res1.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
            } else {
                String priceBeforeAge = profileNew.getField(4);
                buyText = res1.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
                String confirmText = res1.getString(R.string.MENUITEM_BUY_NOW_CONFIRM);
                // Removes the last three characters of the formatted price. For example, "4,99 €€"
                // becomes "4,99".
                int delta = priceBeforeAge.length() - 3;
                confirmText += " " + profileNew.getField(10) + " " + priceBeforeAge.substring(0, delta) + res1.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                SMS.buyConfirmText = confirmText;
            }
        } else {
            buyText = buyText + " | " + res1.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
        }

        return buyText;
    }

    /**
     * Builds the price string from the "(PRICE)" template. Bangladesh gets a fixed tax suffix, and
     * profiles with field 5 equal to "1" get the localized tax text.
     */
    public static String getPriceText3() {
        AppUtils.log("******************** getPriceText() *******************");
        SmsProfile profileNew;
        if (useTnbPromo) {
            profileNew = s_SMSProfileManager.getSwitchedProfile();
        } else {
            profileNew = s_SMSProfileManager.getProfile();
        }

        if (profileNew == null) {
            // we have not operator detected yet, return to operator detection
            AppUtils.log("getPriceText() profile is null ");
            return "";
        }

        if (isWapProfile(profileNew)) {
            return "";
        }

        String formPrice = profileNew.getField(4);
        String buyText = (String) formatPrice("(PRICE)", profileNew.getField(10), formPrice);
        if (getProfileField(2).equalsIgnoreCase("Bangladesh")) {
            buyText += " +(VAT,SD & SC)";
        } else if (profileNew.getField(5) != null && profileNew.getField(5).equalsIgnoreCase("1")) {
            buyText += " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);

        }

        return buyText;
    }

    public static String getPriceTextWithoutTaxes2() {
        AppUtils.log("******************** getPriceTextWithoutTaxes() *******************");
        if (s_SMSProfileManager.getProfile() == null) {
            // we have not operator detected yet, return to operator detection
            return "";
        }
        if (isWapProfile(s_SMSProfileManager.getProfile())) {
            return "";
        }
        String formPrice = getProfileField(4);
        String buyText = (String) formatPrice("(PRICE)", getProfileField(10), formPrice);
        return buyText;
    }

    private void fixPlayDemoText() {
        TextView playNowText = (TextView) Start.instance.findViewById(R.id.textView_play_demo);

        // The demo length in milliseconds is shown in whole seconds. For example, 60000 shows as
        // 60.
        playNowText.setText(replaceDollar(Start.instance.getString(R.string.MAINTEXT_PLAY_GAME), String.valueOf(AppUtils.getDemoDuration(demoTime) / 1000) + Start.instance.getString(R.string.MAINTEXT_SECOND)));


        getButtons().add((Button) Start.instance.findViewById(R.id.button_play_demo_now));
    }

    private void applySelectedCountry() {
        fixCarrierButtons(operator);
    }


    /**
     * Fills the country list. When a country has been detected, the first view shows only that
     * country plus an "Others" button. After "Others" is chosen, countrySelectionPending is set
     * and the view shows every other country.
     */
    private void fillCountryButtons() {
        countryBackPending = true;
        LinearLayout llCountryList = (LinearLayout) Start.instance.findViewById(R.id.menu_country_selection);
        Country found = null;
        if (Start.instance.getResources().getBoolean(R.integer.showMoreCountriesWhenAutoDetected) && SMS.igpState != 4) {
            found = findCountryByCode();
        }

        if (countriesAvailable == null) {
            countriesAvailable = getCountryList();
        }


        Button button = null;
        int btnId = 0;
        boolean isInternational = false;
        // sort the countries by name
        for (int j = 0; j < countriesAvailable.size() - 1; j++) {
            for (int k = j + 1; k < countriesAvailable.size(); k++) {
                if (((Country) countriesAvailable.get(j)).getCountryName().compareTo(((Country) countriesAvailable.get(k)).getCountryName()) > 0) {
                    Country country = (Country) countriesAvailable.get(j);
                    countriesAvailable.set(j, countriesAvailable.get(k));
                    countriesAvailable.set(k, country);
                }
            }
        }
        for (Country countryf : (ArrayList<Country>) countriesAvailable) {

            // The International entry gets no button. It only decides whether the "other
            // countries" button is shown.
            if (countryf.getCountryName().equalsIgnoreCase("International")) // You should ignore here the International country
            {
                isInternational = true;
                continue;
            }
            AppUtils.log(" country.getCountryName() = " + countryf.getCountryName());
            button = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, llCountryList, false);
            button.setText(countryf.getCountryName());
            // Button ids start at 5445 and go up in list order. The "Others" button uses the fixed
            // id 222, which the click listener can tell apart.
            button.setId(5445 + btnId);
            button.setTag(countryf);
            button.setOnClickListener(clickListener);
            if (found != null)   //when country is detected

            {
                if (countrySelectionPending) {

                    if (!countryf.equals(found)) {
                        llCountryList.addView(button, btnId);
                        btnId++;

                    }
                } else if (countryf.equals(found)) {
                    llCountryList.addView(button, btnId);
                    btnId++;
                    Button btnOtherCountry = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, llCountryList, false);
                    btnOtherCountry.setText(Start.instance.getString(R.string.MENUITEM_OTHERS));
                    btnOtherCountry.setId(222);
                    btnOtherCountry.setOnClickListener(clickListener);
                    llCountryList.addView(btnOtherCountry, btnId);
                    btnId++;
                }
            } else {
                llCountryList.addView(button, btnId);
                btnId++;
            }
        }
        // The "other countries" button is shown only on a full or expanded list, and only when WAP
        // is enabled or an International entry exists.
        if ((((found != null) && countrySelectionPending) || (found == null))
                && (Start.instance.getResources().getBoolean(R.integer.useWAPOptionInCountrySelection) || isInternational)) {
            getButtons().add((Button) Start.instance.findViewById(R.id.button_other_countries));
        } else {
            Button btnOtherCountry = (Button) Start.instance.findViewById(R.id.button_other_countries);
            btnOtherCountry.setVisibility(View.GONE);
        }
    }

    private void fixUnlockCodeScreen() {
        if (fullVersion) {
            TextView unlockMessage = (TextView) Start.instance.findViewById(R.id.text_view_trials_messasge);
            unlockMessage.setText(R.string.MAINTEXT_UNLOCK_VIRTUAL_KEYPAD);
        }
        getButtons().add((Button) Start.instance.findViewById(R.id.button_confirm_code));
        if (fullVersion) {
            getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
            if (AppUtils.getBooleanPref("PREFERENCES_SMS_WAS_SENT", false)) {
                getButtons().add((Button) Start.instance.findViewById(R.id.button_help));
                // Once a code has been requested in this session, the button to request another is
                // hidden.
                if (smsSent) {
                    hideButton(R.id.button_get_new_unlock_code);
                } else {
                    getButtons().add((Button) Start.instance.findViewById(R.id.button_get_new_unlock_code));
                }
            } else {
                hideButton(R.id.button_get_new_unlock_code);
                hideButton(R.id.button_help);
            }
        }
        final EditText editText = (EditText) Start.instance.findViewById(R.id.editText_input_code);
        editText.setOnTouchListener(new GameTouchListener(this));
        // This compares by reference, so only the literal "" initial value counts as empty.
        // Another empty string would still be written to the field.
        if (inputCode != "") {
            editText.setText(inputCode);

        }
    }

    private void showWrongCodeMessage() {
        TextView wrongCodeText = (TextView) Start.instance.findViewById(R.id.textView_wrong_code);
        wrongCodeText.setText(R.string.MAINTEXT_UNLOCK_FAILED);
        wrongCodeText.setVisibility(View.VISIBLE);
        getButtons().add((Button) Start.instance.findViewById(R.id.button_confirm_code));
        Button confirm = (Button) Start.instance.findViewById(R.id.button_confirm_code);
        confirm.setText(R.string.MENUITEM_UNLOCK_TRY_AGAIN);
    }

}
