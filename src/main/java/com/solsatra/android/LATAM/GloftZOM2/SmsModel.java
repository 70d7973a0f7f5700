package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class SmsModel {
    public static String gameName;
    public static String gamePackage;
    public static String resourcePackage;
    public static SmsProfileManager profileManager;
    public static OwnerHolder billingHelper;
    public static String activityName;
    public static String pendingPrice;
    private static int storedLayoutId;
    private static int storedMenuId;
    public static long demoTime;
    public static int timerState;
    public static Timer retryTimer;
    static ArrayList carrierList;
    static ProfileManager carrierMenuMain;
    static ProfileManager carrierMenuAlt;
    static DeviceInfo2 profileStore;
    public static Handler handler;
    static ArrayList mccProfiles;
    private static ArrayList countriesAvailable;
    static Country operator;
    public static Bundle pushBundle;
    public static SmsScreenTimerTask layoutTask;
    public static CountDownTimer countdownTimer;
    public static long countdownDeadline;
    static boolean adsEnabled = false;
    static boolean glclubEnabled = false;
    public static DigpManager digpManager = null;
    public static int currentLayoutId = -1;
    public static int previousLayoutId = -1;
    public static boolean skipStartLayout = false;
    public static boolean smsSent = false;
    public static boolean finishPending = false;
    private static long logoDisplayMillis = 3000L;
    private static long smsTimeoutStart = 0L;
    public static long demoStartOffset = 0L;
    static boolean countrySelectionPending = false;
    static boolean cancelled = false;
    static boolean legalPending = false;
    private static boolean carrierBackPending = false;
    private static boolean countryBackPending = false;
    public static boolean ageGateShown = false;
    private static int currentAction = -1;
    static int lastClickedId = -1;
    public static int networkState = 0;
    public static boolean directStart = false;
    public static int carrierMode = 0;
    public static int codeInputState = -2;
    public static String inputCode = "";
    public static String ageEntry = "";
    public static boolean isMale = false;
    public static boolean isFemale = false;
    public static boolean needsLanguageSelection = false;
    public static final Uri contentUri = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean contentProviderReady = false;
    public static boolean billingReady = false;
    public static boolean buyDialogShowing = false;
    public static String countryCode2 = "";
    public static String countryCode3 = "";
    public static String MCC = "";
    public static String MNC = "";
    public static String[] knownMccMncList = {"750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368",
            "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330"};
    public static String claroChileMccMnc = "73003";
    public static String airtelCode = "255";
    public static boolean hasCachedProfile = false;
    public static boolean carrierListLoaded = false;
    public static int lastCarrierIndex = -1;
    public static boolean carrierSelectionDone = false;
    public static boolean paused = false;
    public static String currentSmsText = "";
    public static String countryCode = "";
    public static boolean legalTextLoaded = false;
    public static String fullVersionUrl = "";
    public static String keywordText = "";
    public static String allowedCountries = "";
    public static boolean autoFinishEnabled = false;
    public static boolean operatorChosen = false;
    private static boolean demoRunning = false;
    private static boolean active = false;
    public static boolean igpPhdEnabled = false;
    public static int attemptCount = 0;
    public static boolean autoSendEnabled = true;
    public static boolean confirmationRequired = false;
    public static boolean carrierMenuVisible = false;
    public static boolean isAdsAvailable = false;
    public static boolean legalButtonVisible = false;
    public static Drawable backgroundDrawable = null;
    public static String carrierIconName = "";
    public static String defaultPin = "11111";
    public static String orderPrefix = "order #";
    public static boolean confirmPopupEnabled = false;
    public static boolean igpCodeFromFile = false;
    public static boolean hasRemainTime = false;
    public static long lastOrderId = -1L;
    public static boolean orderSubmitted = false;
    public static boolean fullVersion = false;
    public static boolean latamNoSimRequirement = false;
    public static boolean attemptDecrementEnabled = false;
    public static boolean dialogDismissed = false;
    public static boolean useTnbPromo = false;
    public static boolean isPromoState = false;
    public static boolean promoPriceDiffers = false;
    public static boolean isLegalOverride = false;
    public static boolean isLegalTextEnabled = false;
    public static boolean profileInitDone = false;
    public static boolean cancelRequested = false;
    public static boolean backPressed = false;
    public static boolean menuReady = false;
    public static boolean ageGateEnabled = false;
    public static boolean operatorListReady = false;
    public static boolean legalTextReady = false;
    public static boolean forceReinitProfile = false;
    public static boolean airtelFlow = false;
    public static boolean ageGateEnabled2 = false;
    public static boolean airplaneModeOn = false;
    public static boolean ageGateRequired = false;
    public static boolean legalAccepted = false;
    public static boolean permissionFlowStarted = false;
    public static boolean askSmsPermissionAtLaunch = false;
    public static boolean readPhoneStateForSms = false;
    public static boolean customEndDemoInGameSource = false;
    public static int launchCounter = 0;
    public static int menuCount = 0;
    public static boolean ageEmpty = false;
    public static boolean genderSelected = false;
    public static boolean isLoadingShown = false;
    private static boolean hasWindowFocus = false;
    private static boolean hasFocusOnResume = false;
    public static boolean autoRetry = false;
    public static DemoEndTask demoEndTask = new DemoEndTask();
    public static boolean demoEnded = false;
    public static Timer layoutTimer = null;
    private static int pollCount = 0;
    private static int pollLimit = 0;
    private static boolean layoutChanged = false;
    public static boolean isDemoPaused = false;
    static Thread smsThread = null;
    static Thread pollThread = null;
    static Thread digpThread = null;
    private ArrayList buttons;
    boolean enterConfirmed = true;
    public View.OnTouchListener touchListener = new ButtonTouchListener(this);
    public View.OnClickListener clickListener = new MenuClickListener(this);

    private void selectOperator(Country country) {
        if (country.getNetworks() != null) {
            carrierSelectionDone = false;
            ArrayList profileList = profileManager.getProfileList();
            carrierList = new ArrayList<>();
            mccProfiles = new ArrayList<>();
            carrierList.clear();
            if (!useTnbPromo) {
                for (SmsProfile profile : (ArrayList<SmsProfile>) profileList) {
                    if (profile.getCountryProfile().equals(country)) {
                        carrierList.add(profile);
                    }
                }
            } else {
                // In promo mode the carrier list comes from the manager filtered by MCC and the
                // current promo mode, instead of matching country objects.
                carrierList = profileManager.getPromoProfilesByCountry(country.getMcc(), SmsProfileManager.getPromoMode());
                mccProfiles = profileManager.getPromoProfilesByCountry(country.getMcc(), 0);
                AppUtils.log("Select Operator CurrentProfile In List");
                for (Object profile : carrierList) {
                    AppUtils.log("p ID =" + ((SmsProfile) profile).getProperty(0));
                }
            }
            boolean matched = false;
            for (Object item : carrierList) {
                SmsProfile profile = (SmsProfile) item;
                // Profiles whose network codes do not include the device MNC are skipped. When
                // cancelled is set, every profile is skipped, so a match never auto-selects.
                if (!matchesNetworkCode(profile.getProperty(3)) || cancelled) {
                    continue;
                }
                AppUtils.log(" setCurrentProfile at selectOperator 1 ");
                profileManager.setCurrentProfile2(profile);
                currentSmsText = getProfileText(14, 0);
                if (Config.cheatsOn) {
                    DigpManager.showDebugText(currentSmsText);
                }
                setLayout(R.layout.layout_sms_buy_menu);
                carrierSelectionDone = true;
                matched = true;
                break;
            }
            // With no MNC match, several profiles always lead to manual carrier selection. A
            // single profile is still offered as a choice in two cases: when carrierMode is on and
            // it is a plain, non-'*' carrier, or when the MNC is unknown.
            if (!matched) {
                if (!hasCachedProfile) {}
                if (carrierList.size() > 1) {
                    setLayout(R.layout.layout_carrier_selection);
                    fixCarrierButtons(country);
                    if (cancelled) {
                        // Remembers that the carrier screen was reached after a cancel, so back
                        // navigation can be handled separately.
                        carrierBackPending = true;
                    }
                    return;
                }
                // This assumes carrierList holds at least one profile. An empty list throws
                // IndexOutOfBoundsException here.
                String carrierNames = ((SmsProfile) carrierList.get(0)).getProperty(3);
                if (carrierMode > 0 && carrierNames != null && !carrierNames.startsWith("*") || MNC == null
                        || MNC.equalsIgnoreCase("")) {
                    setLayout(R.layout.layout_carrier_selection);
                    fixCarrierButtons(country);
                    if (cancelled) {
                        carrierBackPending = true;
                    }
                    return;
                }
                AppUtils.log(" setCurrentProfile at selectOperator 2 ");
                profileManager.setCurrentProfile2((SmsProfile) carrierList.get(0));
                currentSmsText = getProfileText(14, 0);
                // A WAP profile goes to the web store instead of the SMS buy screen.
                if (isWapProfile((SmsProfile) carrierList.get(0))) {
                    openWapStore();
                } else {
                    AppUtils.log(" setCurrentProfile at selectOperator 3 ");
                    profileManager.setCurrentProfile2((SmsProfile) carrierList.get(0));
                    if (mccProfiles != null && mccProfiles.size() > 0) {
                        // In promo mode, the first profile for the country under mode 0 becomes
                        // the standard profile alongside the promo one.
                        profileManager.setStandardProfile((SmsProfile) mccProfiles.get(0));
                    }
                    currentSmsText = getProfileText(14, 0);
                    setLayout(R.layout.layout_sms_buy_menu);
                    carrierSelectionDone = true;
                }
                if (Config.cheatsOn) {
                    DigpManager.showDebugText(currentSmsText);
                    return;
                }
            }
            return;
        }
        // A country without networks always goes to the web store.
        openWapStore();
    }

    private static void replaceAll2(StringBuffer buffer, String target, String replacement) {
        int index = buffer.indexOf(target);
        int length = target.length();
        // Searching resumes one past the match start rather than past the inserted replacement. If
        // the replacement contains the target, it is found again and replaced again.
        for (; index != -1; index = buffer.indexOf(target, index + 1)) {
            buffer.delete(index, index + length);
            buffer.insert(index, replacement);
        }
    }

    public static boolean isWapProfile(SmsProfile profile) {
        // A null profile counts as WAP. A non-null profile is WAP only when property 6 is exactly
        // "WAP".
        boolean isWap = true;
        if (profile != null) {
            String type = profile.getProperty(6);
            if (type == null || !type.equals("WAP")) {
                isWap = false;
            }
        }
        return isWap;
    }

    private void fixCarrierButtons(Country country) {
        AppUtils.log(" fixCarrierButtons ");
        if (carrierList != null) {
            LinearLayout layout = (LinearLayout) Start.instance.findViewById(R.id.menu_carrier_selection);
            layout.removeAllViews();
            ArrayList<Button> carrierButtons = new ArrayList<>();
            if (!useTnbPromo) {
                int count = 0;
                for (Object item : carrierList) {
                    SmsProfile profile = (SmsProfile) item;
                    Button button = (Button) Start.instance.getLayoutInflater()
                            .inflate(R.layout.button_styled, layout, false);
                    String carrierNames = profile.getProperty(3);
                    AppUtils.log(" carrier " + carrierNames);
                    if (carrierNames != null && carrierNames.startsWith("*")) {
                        // several carriers, each one starting with '*' or '~' and followed by "<codes>"
                        for (int start = 0; start < carrierNames.length(); start++) {
                            if (carrierNames.charAt(start) == '~' || carrierNames.charAt(start) == '*') {
                                Button carrierButton = (Button) Start.instance.getLayoutInflater()
                                        .inflate(R.layout.button_styled, layout, false);
                                int end;
                                // Scans forward to the next '<' after the carrier name; an entry
                                // with no '<' runs past the end of the string and throws
                                // StringIndexOutOfBoundsException.
                                for (end = start; carrierNames.charAt(end) != '<'; end++) {}
                                // Skips the leading '*' or '~', so for "*Claro<20|21>~Tigo<1>" the
                                // first name is "Claro".
                                String name = carrierNames.substring(start + 1, end);
                                boolean exists = false;
                                for (Button existing : carrierButtons) {
                                    // Names are compared case-insensitively, so "Claro" and
                                    // "CLARO" from different profiles give a single button tagged
                                    // with the first profile seen.
                                    if (((String) existing.getText()).equalsIgnoreCase(name)) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    carrierButton.setText(name);
                                    // Carrier button ids start at 2245 and grow by one per
                                    // distinct name, so the click listener can tell carrier
                                    // buttons apart from the fixed id 333.
                                    carrierButton.setId(count + 2245);
                                    carrierButton.setTag(profile);
                                    carrierButton.setOnClickListener(clickListener);
                                    carrierButtons.add(carrierButton);
                                    count++;
                                }
                            }
                        }
                        continue;
                    }
                    if (carrierNames != null) {
                        int codesIndex = carrierNames.indexOf('<');
                        if (codesIndex != -1) {
                            carrierNames = carrierNames.substring(0, codesIndex);
                        }
                        boolean exists = false;
                        for (Button existing : carrierButtons) {
                            if (((String) existing.getText()).equalsIgnoreCase(carrierNames)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            button.setText(carrierNames);
                            button.setId(count + 2245);
                            button.setTag(profile);
                            button.setOnClickListener(clickListener);
                            carrierButtons.add(button);
                            count++;
                        }
                    }
                }
            } else {
                ArrayList carriers;
                if (country != null) {
                    carriers = profileManager.getCarriersInCountry(country.getMcc(), SmsProfileManager.getPromoMode());
                } else if (profileManager.getCurrentProfile() != null) {
                    carriers = profileManager.getCarriersInCountry(
                            profileManager.getCurrentProfile().getCountryProfile().getMcc(),
                            SmsProfileManager.getPromoMode());
                } else {
                    carriers = profileManager.getCarriersInCountry(MCC, SmsProfileManager.getPromoMode());
                }
                int count = 0;
                for (String entry : (ArrayList<String>) carriers) {
                    Button button = (Button) Start.instance.getLayoutInflater()
                            .inflate(R.layout.button_styled, layout, false);
                    AppUtils.log(" carrier name and ID " + entry);
                    String name = entry.split("\\|")[0];
                    String id = entry.split("\\|")[1];
                    AppUtils.log(" carrier name= " + name + " ID= " + id);
                    boolean exists = false;
                    for (Button existing : carrierButtons) {
                        if (((String) existing.getText()).equalsIgnoreCase(name)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        button.setText(name);
                        button.setId(count + 2245);
                        button.setTag(profileManager.getProfileById(id));
                        button.setOnClickListener(clickListener);
                        carrierButtons.add(button);
                        count++;
                    }
                }
            }
            Button otherButton = (Button) Start.instance.getLayoutInflater()
                    .inflate(R.layout.button_styled, layout, false);
            otherButton.setText(Start.instance.getString(R.string.MENUITEM_OTHER_OPERATORS));
            otherButton.setId(333);
            otherButton.setOnClickListener(clickListener);
            carrierButtons.add(otherButton);
            // keep the "other operators" button at the end of the list
            int size = carrierButtons.size();
            for (int i = 0; i < size; i++) {
                if (((String) carrierButtons.get(i).getText())
                        .equals(Start.instance.getResources().getString(R.string.MENUITEM_OTHER_OPERATORS))) {
                    Button swapped = carrierButtons.get(i);
                    carrierButtons.set(i, carrierButtons.get(size - 1));
                    carrierButtons.set(size - 1, swapped);
                    break;
                }
            }
            int position = 0;
            for (Button carrierButton : carrierButtons) {
                // Listeners are set again here for every button, including the "other operators"
                // one, before adding them in list order.
                carrierButton.setOnClickListener(clickListener);
                layout.addView(carrierButton, position);
                position++;
            }
            return;
        }
        setLayout(R.layout.layout_country_selection);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Reads the system setting with a default of 0, so a missing value means airplane mode is
        // off.
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    public static String getProfileText(int index, int subIndex) {
        // The DIGP profile is used only while promo mode is on and the IGP screen is showing.
        // Otherwise the current profile is used, which must be non-null.
        return useTnbPromo && SMS.igpShowing
                ? profileManager.getDigpProfile().getProperty(index, subIndex)
                : profileManager.getCurrentProfile().getProperty(index, subIndex);
    }

    private void setLegalText(int viewId, int textIndex) {
        // With no current profile, the legal text cannot be built, so the user is sent back to
        // country selection.
        if (profileManager.getCurrentProfile() == null) {
            selectCountry();
        } else {
            TextView view = (TextView) Start.instance.findViewById(viewId);
            String text = "";
            String textKey = "";
            if (textIndex == 4) {
                text = "^(BULLET)" + Start.instance.getString(R.string.MAINTEXT_TYC_GLCLUB_HEADER);
            }
            String result;
            if (useTnbPromo) {
                String promoId = null;
                if (profileManager.getPromoProfile() != null) {
                    promoId = profileManager.getPromoProfile().getProperty(18);
                }
                // The literal text "null" and an empty string are treated the same as a missing
                // promo id.
                if (promoId != null && !promoId.equalsIgnoreCase("null") && !promoId.equalsIgnoreCase("")) {
                    if (textIndex == 4) {
                        textKey = "unlock_glclub_buy_screen";
                    } else if (textIndex == 5) {
                        textKey = "unlock_glclub_legal";
                    }
                    String listText = profileManager.getLocalizedText(promoId, textKey, "any", countryCode);
                    String profileText = profileManager.getPromoProfile().getProperty(14, textIndex);
                    // Profile text takes priority over the localized list text. It is used only
                    // when it is neither empty nor the literal "null".
                    if (profileText != null && !profileText.equals("") && !profileText.equals("null")) {
                        text = text + profileText;
                    } else {
                        text = text + listText;
                    }
                }
                result = replaceToken(replaceToken(text, "<shortcode>", profileManager.getPromoProfile().getProperty(12)),
                        "<formatted_price_sub>", profileManager.getPromoProfile().getProperty(4));
            } else {
                // Outside promo mode, only the "(SERVER_NUMBER)" token is replaced, using property
                // 12 of the current profile.
                result = replaceToken(text + profileManager.getCurrentProfile().getProperty(14, textIndex),
                        "(SERVER_NUMBER)", profileManager.getCurrentProfile().getProperty(12));
            }
            view.setText(Html.fromHtml(formatDescription(result)));
        }
    }

    // carrier names look like "Name<code1|code2>"
    private static boolean matchesNetworkCode(String carrierNames) {
        if (carrierNames != null && carrierNames.length() > 0 && MNC != null && MNC.length() > 0) {
            // Takes the text between the first '<' and the first '>' and splits it on '|'. For
            // "Movistar<07|7>" with MNC "7" this returns true. Missing brackets make substring
            // throw.
            String[] codes = carrierNames.substring(carrierNames.indexOf("<") + 1, carrierNames.indexOf(">")).split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].equalsIgnoreCase(MNC)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // carriers are separated by '~'; "<...>" holds MNC codes, "[...]" holds MCC+MNC codes
    public static boolean isCarrierAllowed(String carrierNames) {
        if (carrierNames != null && carrierNames.length() > 0 && MNC != null && MNC.length() > 0) {
            AppUtils.log(" --------------- allCarriersName " + carrierNames);
            // A leading '*' marks a multi-carrier list and is dropped before splitting on '~'.
            String[] carriers = splitCarrierList(carrierNames.charAt(0) == '*'
                    ? carrierNames.substring(1, carrierNames.length()) : carrierNames);
            nextCarrier: for (int i = 0; i < carriers.length; i++) {
                String carrier = carriers[i];
                if (carrier != null) {
                    int index = carrier.indexOf('<');
                    int bracketIndex = carrier.indexOf('[');
                    String codeToCheck = null;
                    int endChar;
                    // A carrier with "[...]" is checked against MCC+MNC, for example "73003".
                    // Otherwise only the MNC inside "<...>" is checked.
                    if (bracketIndex == -1) {
                        codeToCheck = MNC;
                        endChar = '>';
                    } else {
                        if (MNC != null) {
                            codeToCheck = MCC + MNC;
                        }
                        endChar = ']';
                        index = bracketIndex;
                    }
                    // A carrier with neither '<' nor '[' ends the whole check as not allowed, even
                    // if later carriers would match.
                    if (index == -1) {
                        return false;
                    }
                    if (index != -1 && MNC != null) {
                        int start;
                        do {
                            start = index + 1;
                            // Each code runs from just after the previous '<', '[' or '|' up to
                            // the next '|' or the closing bracket. So "<01|02>" yields "01", then
                            // "02".
                            index = carrier.indexOf('|', start);
                            if (index == -1) {
                                index = carrier.indexOf(endChar, start);
                            }
                            if (index == -1) {
                                // When no separator or closing bracket is left, no code matched,
                                // and the loop moves on to the next carrier.
                                continue nextCarrier;
                            }
                            AppUtils.log("strToCheck= " + codeToCheck + " carrierName.substring(index, lastIndex)) "
                                    + carrier.substring(start, index));
                        } while (!codeToCheck.equals(carrier.substring(start, index)));
                        AppUtils.log(" check MCCMNC = true");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String[] splitCarrierList(String carrierNames) {
        String[] parts = null;
        if (carrierNames != null) {
            String rest = new String(carrierNames);
            Vector vector = new Vector<>();
            int index;
            do {
                // Splits on '~', keeping empty pieces. So "A~~B" gives "A", "", "B", and a
                // trailing '~' adds an empty last element.
                index = rest.indexOf('~');
                if (index == -1) {
                    vector.addElement(rest);
                } else {
                    vector.addElement(rest.substring(0, index));
                    rest = rest.substring(index + 1, rest.length());
                }
            } while (index != -1);
            parts = new String[vector.size()];
            vector.copyInto(parts);
        }
        return parts;
    }

    private String getLegalTextFromDb(String text) {
        String primaryId = "";
        String primaryLanguage = "";
        String language = countryCode;
        // When no country code is set, the locale language of the DIGP manager is used instead.
        if (TextUtils.isEmpty(language)) {
            language = digpManager.getLocale().getLanguage();
        }
        if (Start.getProfileType().equalsIgnoreCase("2")) {
            if (!useTnbPromo) {
                SmsProfile primaryProfile = AppUtils.getPrimaryProfile(getPrimaryProfileKey());
                primaryId = primaryProfile.getProperty(0);
                primaryLanguage = primaryProfile.getProperty(14, 0);
            } else if (SMS.igpShowing) {
                SmsProfile secondaryProfile = AppUtils.getSecondaryProfile(getSecondaryProfileKey());
                primaryId = secondaryProfile.getProperty(0);
                primaryLanguage = secondaryProfile.getProperty(14, 0);
            }
        }
        // The text is replaced when profile type 0 has already sent an SMS, or when the type is 1.
        // For type 2 it is replaced when the current profile differs from the primary one, or
        // matches it but the language differs. Otherwise the passed text is returned unchanged.
        if (Start.getProfileType().equalsIgnoreCase("0") && AppUtils.getFlag("PREFERENCES_SMS_WAS_SENT", false)
                || Start.getProfileType().equalsIgnoreCase("1") || Start.getProfileType().equalsIgnoreCase("2")
                && (!getProfileField(0).equalsIgnoreCase(primaryId) || getProfileField(0).equalsIgnoreCase(primaryId)
                && !language.equalsIgnoreCase(primaryLanguage))) {
            String profileId = getProfileField(0);
            String textLanguage = countryCode;
            String tncLanguage = TextUtils.isEmpty(textLanguage) ? digpManager.getLocale().getLanguage() : textLanguage;
            String tncText = profileManager.getTncText(profileId, tncLanguage);
            AppUtils.log("Get Legal in text list " + tncText);
            text = tncText.replace("<formatted_price>", getProfileField(4));
        }
        return text;
    }

    private String getLegalTextFromCache(String text) {
        String primaryId = "";
        String primaryLanguage = "";
        String language = countryCode;
        if (TextUtils.isEmpty(language)) {
            language = digpManager.getLocale().getLanguage();
        }
        // Unlike the database variant, promo mode never loads a secondary profile here. The
        // primary id and language stay empty, so any type 2 profile takes the replacement branch.
        if (Start.getProfileType().equalsIgnoreCase("2") && !useTnbPromo) {
            SmsProfile primaryProfile = AppUtils.getPrimaryProfile(getPrimaryProfileKey());
            primaryId = primaryProfile.getProperty(0);
            primaryLanguage = primaryProfile.getProperty(14, 0);
        }
        if (Start.getProfileType().equalsIgnoreCase("0") && AppUtils.getFlag("PREFERENCES_SMS_WAS_SENT", false)
                || Start.getProfileType().equalsIgnoreCase("1") || Start.getProfileType().equalsIgnoreCase("2")
                && (!getProfileField(0).equalsIgnoreCase(primaryId) || getProfileField(0).equalsIgnoreCase(primaryId)
                && !language.equalsIgnoreCase(primaryLanguage))) {
            String profileId = getProfileField(0);
            String textLanguage = countryCode;
            String legalLanguage = TextUtils.isEmpty(textLanguage) ? digpManager.getLocale().getLanguage() : textLanguage;
            String legalText = profileManager.getLegalText(profileId, legalLanguage);
            AppUtils.log("Get Legal in text list " + legalText);
            text = legalText.replace("<formatted_price>", getProfileField(4));
        }
        return text;
    }

    public static String getPriceText4(String language) {
        AppUtils.log("******************** getPriceText() *******************");
        SmsProfile profile;
        if (useTnbPromo) {
            profile = profileManager.getDigpProfile();
        } else {
            profile = profileManager.getCurrentProfile();
        }
        String priceText;
        if (profile == null) {
            AppUtils.log("getPriceText(String language) profile is null ");
            priceText = "";
        } else if (isWapProfile(profile)) {
            priceText = "";
        } else {
            // Assumes property 3 has at least three characters, because substring throws
            // otherwise. SFR carriers show no price.
            String carrierPrefix = profile.getProperty(3).substring(0, 3);
            if (carrierPrefix != null && carrierPrefix.equalsIgnoreCase("SFR")) {
                priceText = "";
            } else {
                String price = profile.getProperty(4);
                priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), price);
                // Bangladesh profiles always get a fixed VAT suffix. Other profiles get the
                // localized taxes text when property 5 is "1".
                if (getProfileField(2).equalsIgnoreCase("Bangladesh")) {
                    priceText = priceText + " +(VAT,SD & SC)";
                } else if (profile.getProperty(5) != null && profile.getProperty(5).equalsIgnoreCase("1")) {
                    priceText = priceText + " "
                            + getLocalizedResources(language).getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                }
            }
        }
        return priceText;
    }
}
