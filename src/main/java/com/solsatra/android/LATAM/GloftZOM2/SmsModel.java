/*
 * Runs the SMS-billing unlock flow around a demo game: it reads the SIM's country and operator
 * codes, picks an SMS profile from the CarrierModel in profileManager, chooses the screen to show,
 * and starts the game activity in demo or full mode. Almost all state is static and shared with
 * Start, SMS, UnlockState and ProfileSettings. onCreate reads resource flags and SIM data, then
 * shows the demo-ended screen, a disclaimer dialog or startSmsFlow. getAction computes a routing
 * code once and caches it in currentAction until a caller resets it to -1. setLayout records the
 * screen, fills it through a per-layout helper, then wires every collected button.
 */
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
import android.content.res.Configuration;
import android.content.res.Resources;
import java.util.Locale;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IGP;
import com.solsatra.android2d.igp.IGPScreenshot;
import com.solsatra.android2d.igp.IgpActivityHolder;
import com.solsatra.android2d.igp.IgpConfig;
import java.util.Iterator;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.app.Dialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import com.solsatra.android.wrapper.ColoredReplacementSpan;
import android.os.Build;
import javax.microedition.midlet.MidletActivity;
import android.webkit.WebView;
import com.solsatra.android.wrapper.AppInfo;

public class SmsModel {
    /** main class of the game */
    public static String gameName;
    /** game package for extracting resources from */
    public static String gamePackage;
    /**
     * Package that owns the wrapper drawables, taken in onCreate from
     * R.drawable.wrapper_background. The logo ids are looked up by name inside it, and
     * showMainMenu compares it with AppUtils.adsPackageNames to pick an ads-specific demo message.
     */
    public static String resourcePackage;
    /**
     * Source of every SMS profile read here (current, standard, DIGP, promo, backup). initProfile
     * or initProfile2 create it lazily, so most methods assume one of them has run and, for
     * getProfileField and getProfileText, that the chosen profile is not null.
     */
    public static CarrierModel profileManager;
    /**
     * Cancelled and cleared in onDestroy together with retryTimer; no other method here reads it.
     */
    public static OwnerHolder billingHelper;
    /** game activity */
    public static String activityName;
    public static String pendingPrice;
    private static int storedLayoutId;
    private static int storedMenuId;
    /** demo time read from the SMS configs*/
    public static long demoTime;
    public static int timerState;
    public static Timer retryTimer;
    /**
     * Profiles offered for the chosen or detected country. selectOperator and getAction rebuild
     * it, fixCarrierButtons turns it into buttons, and updateBackInSmsBuyMenu uses its size to
     * decide where back goes.
     */
    static ArrayList carrierList;
    /**
     * Profile request for the TnB profile; loadTnbProfile cancels it while a request is still in
     * progress before starting a new loader thread.
     */
    static ProfileManager carrierMenuMain;
    /**
     * Profile request for the DIGP profile; loadDigpProfile cancels it while it is in progress
     * before starting a new loader thread.
     */
    static ProfileManager carrierMenuAlt;
    /**
     * Device information used by startSmsCountdown for the SIM state and as the source for a fresh
     * ProfileManager request.
     */
    static DeviceInfo2 profileStore;
    /**
     * Created in onCreate on the calling thread, so that thread needs a Looper. launchDemo posts
     * demoEndTask on it, and pauseDemo and resumeDemo remove and repost that task.
     */
    public static Handler handler;
    // profiles available for the current country
    static ArrayList mccProfiles;
    // profiles of the detected country's MCC, used for carrier selection
    private static ArrayList countriesAvailable;
    /**
     * Country picked for carrier selection; selectCountry sets it when only one country exists,
     * and applySelectedCountry rebuilds the carrier buttons for it.
     */
    static Country operator;
    /**
     * Extras of Start's intent, saved by handleInfoPush. launchDemo, startGame2 and startFullGame2
     * forward its "pn_data_bundle" sub-bundle to the game together with a START_FROM_PUSH flag.
     */
    public static Bundle pushBundle;
    /**
     * Newest task created by scheduleLayoutRepeat; earlier tasks are not referenced here and stay
     * scheduled on layoutTimer until it is cancelled.
     */
    public static SmsScreenTimerTask layoutTask;
    /**
     * Timer of the SMS sending screen; startSmsCountdown replaces it, and showSmsSuccess and the
     * unlocked screens cancel it.
     */
    public static CountDownTimer countdownTimer;
    public static long countdownDeadline;
    // Ads
    /** flag to enable the ads during the demo time*/
    static boolean adsEnabled = false;
    // glclub variables
    static boolean glclubEnabled = false;
    // IGP
    public static DigpManager digpManager = null;
    /** integer to hold the resource id of current screen*/
    public static int currentLayoutId = -1;
    /**
     * Screen that back navigation returns to. setLayout only overwrites it when the new screen is
     * in isBackButtonLayout and differs from the current one, and the start*Layout methods seed it
     * with the main menu.
     */
    public static int previousLayoutId = -1;
    /**
     * When set, getInitialLayout skips its demo-ended and age checks and returns the main menu,
     * unless a language still has to be chosen.
     */
    public static boolean skipStartLayout = false;
    /** set when the SMS was bought during the last two minutes*/
    public static boolean smsSent = false;
    /**
     * Makes startFullGame2 finish Start without launching the game activity, as long as a midlet
     * is already running; it is cleared on use.
     */
    public static boolean finishPending = false;
    /**
     * Used as the delay before switching away from the operator logo or the Solsatra logo. The
     * value is in milliseconds, so 3000 is three seconds.
     */
    private static long logoDisplayMillis = 3000L;
    private static long smsTimeoutStart = 0L;
    /**
     * SystemClock.elapsedRealtime when the current demo period began. pauseDemo subtracts it to
     * find the remaining time, and resumeDemo moves it so a second pause gives a consistent
     * result.
     */
    public static long demoStartOffset = 0L;
    /**
     * After the user asks for other countries, fillCountryButtons lists every country except the
     * detected one; back on the country screen clears it and redraws the full choice.
     */
    static boolean countrySelectionPending = false;
    /**
     * Marks a flow the user backed out of. While it is set, selectOperator skips the MNC
     * auto-match, and leaving the flow restores the backup profiles saved in profileManager.
     */
    static boolean cancelled = false;
    /**
     * Sends back from the legal screen to the buy menu even in flows that would otherwise go to
     * help; cleared on that path.
     */
    static boolean legalPending = false;
    /**
     * Set when carrier selection is shown after a cancel; updateBackInSmsBuyMenu then returns to
     * carrier selection from the buy menu.
     */
    private static boolean carrierBackPending = false;
    /**
     * Set whenever the country buttons are filled, so back from the buy menu can return to country
     * selection; back on the country screen clears it.
     */
    private static boolean countryBackPending = false;
    /**
     * Toggle that lets showAgeGate and showMainMenu run their English-forcing branch only once:
     * that branch sets it and calls setLayout again, and the re-entry clears it and builds the
     * real screen.
     */
    public static boolean ageGateShown = false;
    /**
     * Cached result of getAction, -1 meaning not yet computed. 0 opens the WAP store, 1 and 2 show
     * country selection, 3 carrier selection, 4 the buy flow, as mapped by showActionLayout.
     */
    private static int currentAction = -1;
    /**
     * Id of the last clicked view, read by updateHelpButtons to choose the help text and which
     * legal buttons to show.
     */
    static int lastClickedId = -1;
    public static int networkState = 0;
    // set for Turkey (country code "TR")
    public static boolean directStart = false;
    /**
     * When above zero, a single profile whose carrier field does not start with '*' still goes
     * through carrier selection in getAction and selectOperator.
     */
    public static int carrierMode = 0;
    /**
     * Reset to -2 when the user backs out of the code input screen.
     */
    public static int codeInputState = -2;
    /** values of the input code and age gate screens kept across pauses*/
    public static String inputCode = "";
    public static String ageEntry = "";
    /**
     * Checkbox states saved by onPause on the age gate and restored by showAgeGate; submitAge
     * clears them once an age is accepted.
     */
    public static boolean isMale = false;
    public static boolean isFemale = false;
    /**
     * Checked first by getInitialLayout; when set, the initial screen is language selection.
     */
    public static boolean needsLanguageSelection = false;
    public static final Uri contentUri = Uri.parse("content://com.solsatra.android.magicbox");
    /**
     * One-shot guard for showDemoEndedDialog: the first call sets it and shows dialog 0, later
     * calls do nothing.
     */
    public static boolean contentProviderReady = false;
    /**
     * Set right before showDemoEndedDialog on the back paths that end the demo.
     */
    public static boolean billingReady = false;
    /**
     * Set when createBuyConfirmationDialog builds its dialog.
     */
    public static boolean buyDialogShowing = false;
    /**SIM card details*/
    public static String countryCode2 = "";
    // ISO 3166-1 alpha-2
    public static String countryCode3 = "";
    /**
     * First three characters of countryCode3, or of the CountryCode cheat preference when one is
     * stored; applyCarrierProfile overwrites it and then empties it.
     */
    public static String MCC = "";
    // mobile country code
    public static String MNC = "";
    /**
     * Three-character entries that isMccSupported compares with MCC. A match selects the LATAM
     * demo time and trial settings in onCreate and makes getPriceText2 return null.
     */
    public static String[] knownMccMncList = {"750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368",
            "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330"};
    /**
     * Five-character MCC+MNC that showConfirmedMenu compares with MCC+MNC to pick one of the two
     * alternate club button labels.
     */
    public static String claroChileMccMnc = "73003";
    /**
     * Carrier code that checkCarrierCode compares with profile field 15, or field 17 when
     * flowEnabled, to set chequeo.
     */
    public static String airtelCode = "255";
    /**
     * Set by loadCachedProfile when a cached profile exists for the key; nothing here sets it back
     * to false. getAction uses it to route when the SIM country cannot be read.
     */
    public static boolean hasCachedProfile = false;
    /**
     * Set by loadCachedDigpProfile when a cached DIGP profile exists.
     */
    public static boolean carrierListLoaded = false;
    /**
     * startSmsCountdown only does its work when this equals Start.smsTimeoutMs.
     */
    public static int lastCarrierIndex = -1;
    /**
     * True once selectOperator has fixed a profile for the chosen carrier; updateBackInSmsBuyMenu
     * uses it to pick between carrier and country selection.
     */
    public static boolean carrierSelectionDone = false;
    public static boolean paused = false;
    /**
     * Field (14, 0) of the active profile, or the saved selected language in getAction's
     * single-profile case. getLanguageCode returns it and DigpManager.setLanguage receives it when
     * cheats are on.
     */
    public static String currentSmsText = "";
    //	Languages
    public static String countryCode = "";
    public static boolean legalTextLoaded = false;
    /**
     * full version URL read from the MIDlet attributes
     */
    public static String fullVersionUrl = "";
    /** list of games sharing the age*/
    public static String keywordText = "";
    /**
     * Its a string containing a list of countries to check for showing user the age gate
     */
    public static String allowedCountries = "";
    public static boolean autoFinishEnabled = false;
    public static boolean operatorChosen = false;
    /**
     * True from launchDemo until startGame2, startFullGame2 or setDemoEnded2. pauseDemo only acts
     * while it is set, and onDestroy uses it to clear active.
     */
    private static boolean demoRunning = false;
    // mobile network code
    private static boolean active = false;
    /**flag to check if PHD is required to be displayed for the game*/
    public static boolean igpPhdEnabled = false;
    /** HDIDFV update setting*/
    public static int attemptCount = 0;
    /** Silent SMS billing flag, cleared once the game is unlocked*/
    public static boolean autoSendEnabled = true;
    public static boolean confirmationRequired = false;
    public static boolean carrierMenuVisible = false;
    /**
     * With adsEnabled, switches the demo to ads mode: no demo-end timer, an unlimited-trials
     * message and the ads buy button.
     */
    public static boolean isAdsAvailable = false;
    public static boolean legalButtonVisible = false;
    /** background drawable for the screens to be shown*/
    public static Drawable backgroundDrawable = null;
    public static String carrierIconName = "";
    public static String defaultPin = "11111";
    public static String orderPrefix = "order #";
    /** Flag to check if confirm popup should be shown or not*/
    public static boolean confirmPopupEnabled = false;
    /** flag to check if IGP code to be fetched from file or from DB*/
    public static boolean igpCodeFromFile = false;
    /**
     * While set, launchDemo skips re-applying the locale, the LANGUAGE extra and starting the
     * game, and pauseDemo and resumeDemo still act in the full version.
     */
    public static boolean hasRemainTime = false;
    /**
     * Holds the integer parsed from the PromoTime preference in startSmsFlow, which is stored
     * multiplied by 60 as PREFERENCES_FULL_PRICE_PERIOD_IN_DAY.
     */
    public static long lastOrderId = -1L;
    /**
     * While set, setLayout skips the confirm-popup substitution for one call and then clears it.
     */
    public static boolean orderSubmitted = false;
    /** flag to use the new TnB UI*/
    public static boolean fullVersion = false;
    /**When we have no SIM card and must give the user a possibility to unlock the game, we must keep latam specifications*/
    public static boolean latamNoSimRequirement = false;
    /** flag to let the demo unlock follow the LATAM flow*/
    public static boolean attemptDecrementEnabled = false;
    /**
     * Set whenever this activity hands control to the game; onDestroy only closes the record
     * stores in ads mode while it is still clear.
     */
    public static boolean dialogDismissed = false;
    /**
     * Read from use_tnb_promo. When set, profiles come from promo lists and maps, and
     * getProfileText and getProfileField read the DIGP profile while SMS.igpShowing.
     */
    public static boolean useTnbPromo = false;
    /**
     * Read from PREFERENCES_PROMO_STATE in promo builds; it decides whether the promo buttons may
     * stay visible and whether startSmsFlow schedules a demo unlock.
     */
    public static boolean isPromoState = false;
    /**
     * Set by showConfirmedMenu when the promo and standard formatted prices differ; the promo
     * button is only kept when they differ.
     */
    public static boolean promoPriceDiffers = false;
    /** flag to use the localized TnB terms and conditions*/
    public static boolean isLegalOverride = false;
    public static boolean isLegalTextEnabled = false;
    /**
     * indicates the profile has been initialized
     */
    public static boolean profileInitDone = false;
    /**
     * Set by loadTnbProfile when it starts a loader thread.
     */
    public static boolean cancelRequested = false;
    /**
     * Set by loadDigpProfile when it starts a loader thread.
     */
    public static boolean backPressed = false;
    public static boolean menuReady = false;
    /** flag set for the full game build*/
    public static boolean ageGateEnabled = false;
    /**
     * flag to show the disclaimer agreement popup
     */
    public static boolean operatorListReady = false;
    /** flag to use the encrypted content*/
    public static boolean legalTextReady = false;
    /**
     * forces the profile to be initialized again
     */
    public static boolean forceReinitProfile = false;
    /**
     * Result of checkMccMncForAirtel, computed in initCarrierFlow. It reroutes several screens to
     * continueAfterSms, the help screen or the support button.
     */
    public static boolean airtelFlow = false;
    /** forces English when offline with the new TnB UI*/
    public static boolean ageGateEnabled2 = false;
    /**
     * Selects the price-bearing button variants in showMainMenu, showDemoEnded and
     * showConfirmedMenu; the static block below sets it to false and isAirplaneModeOn does not
     * write it.
     */
    public static boolean airplaneModeOn = false;
    /** flag to check for age check is required or not*/
    public static boolean ageGateRequired = false;
    /**
     * Read by showActionLayout and updateBackInSmsBuyMenu; the static block below sets it to
     * false.
     */
    public static boolean legalAccepted = false;
    public static boolean permissionFlowStarted = false;
    /** flag to ask for the SMS permission at launch*/
    public static boolean askSmsPermissionAtLaunch = false;
    /** flag to check for reading phone state at launch*/
    public static boolean readPhoneStateForSms = false;
    /** flag to let the game source handle the end of the demo*/
    public static boolean customEndDemoInGameSource = false;
    /** counter for the demo unlock launches*/
    public static int launchCounter = 0;
    /**
     * Gender code from the age gate: 1 for male, 2 for female, 0 for none; submitAge passes it on
     * to the tracking and wrapper calls.
     */
    public static int menuCount = 0;
    public static boolean ageEmpty = false;
    public static boolean genderSelected = false;
    /**
     * Set once profiles are being initialised. From then on setLayout re-applies the locale for
     * every screen except the logo and loading screens.
     */
    public static boolean isLoadingShown = false;
    /**
     * Last value from onWindowFocusChanged; onResume copies it to hasFocusOnResume to decide
     * whether it redraws the screen itself.
     */
    private static boolean hasWindowFocus = false;
    private static boolean hasFocusOnResume = false;
    /**
     * Set by startFullGame2; returnToFullGame then also finishes Start when a midlet is running.
     */
    public static boolean autoRetry = false;
    /**
     * Demo end callback; the static block below replaces this instance with a fresh one, and
     * launchDemo attaches it to the model before posting it.
     */
    public static DemoEndTask demoEndTask = new DemoEndTask();
    /** when set, the demo ended screen is shown on create*/
    public static boolean demoEnded = false;
    /**
     * Shared timer of scheduleLayoutRepeat, created lazily. Code that cancels it also sets it to
     * null, since a cancelled java.util.Timer cannot take new tasks.
     */
    public static Timer layoutTimer = null;
    private static int pollCount = 0;
    private static int pollLimit = 0;
    /**
     * Set by cancelLoadingTimer when a pending logo timer is cancelled, so restoreLayout knows it
     * has to schedule the screen again.
     */
    private static boolean layoutChanged = false;
    /**
     * Set by pauseDemo once the demo-end callback has been removed, so resumeDemo only reposts
     * after a real pause.
     */
    public static boolean isDemoPaused = false;
    /**
     * Loader thread of the TnB profile; loadTnbProfile joins the previous one before starting
     * another.
     */
    static Thread smsThread = null;
    static Thread pollThread = null;
    static Thread digpThread = null;
    /**
     * Buttons the current screen's helper collected; setLayout replaces the list on every call and
     * wires each entry to clickListener at the end.
     */
    private ArrayList buttons;
    /**
     * whether the disclaimer agreement still has to be confirmed
     */
    boolean enterConfirmed = true;
    public View.OnTouchListener touchListener = new ButtonTouchListener(this);
    /**
     * Shared click handler set on every collected button, the carrier and country buttons and the
     * back button.
     */
    public View.OnClickListener clickListener = new MenuClickListener(this);

    /**
     * Chooses the SMS profile for a country the user picked. Without an operator code it opens the
     * WAP store. Otherwise it rebuilds carrierList, picks the first profile whose carrier field
     * lists the SIM's MNC, and failing that shows carrier selection or uses the single profile
     * directly.
     */
    void selectOperator(Country country) {
        if (country.getOperatorCode() != null) {
            carrierSelectionDone = false;
            ArrayList profileList = profileManager.getProfileList();
            carrierList = new ArrayList<>();
            mccProfiles = new ArrayList<>();
            carrierList.clear();
            // Outside promo builds, the country's profiles are those whose Country equals the
            // given one; promo builds ask profileManager, and mccProfiles keeps the promo-mode-0
            // list used below for the standard profile.
            if (!useTnbPromo) {
                for (SmsProfile profile : (ArrayList<SmsProfile>) profileList) {
                    if (profile.getCountryProfile().equals(country)) {
                        carrierList.add(profile);
                    }
                }
            } else {
                carrierList = profileManager.getPromoProfilesByCountry(country.getOperatorCode(), CarrierModel.getPromoMode());
                mccProfiles = profileManager.getPromoProfilesByCountry(country.getOperatorCode(), 0);
                AppUtils.log("Select Operator CurrentProfile In List");
                for (Object profile : carrierList) {
                    AppUtils.log("p ID =" + ((SmsProfile) profile).getProperty(0));
                }
            }
            boolean matched = false;
            for (Object item : carrierList) {
                SmsProfile profile = (SmsProfile) item;
                // Example: with carrier field "Name<01|02>" and MNC "02" this profile is taken and
                // the buy menu opens. After a cancel no profile is taken here, so the user always
                // chooses again.
                if (!matchesNetworkCode(profile.getProperty(3)) || cancelled) {
                    continue;
                }
                AppUtils.log(" setCurrentProfile at selectOperator 1 ");
                profileManager.setCurrentProfile2(profile);
                // getProfileText reads field (14, 0) from the DIGP profile in promo builds while
                // IGP shows, else from the profile just set.
                currentSmsText = getProfileText(14, 0);
                if (GameFlags.cheatsOn) {
                    DigpManager.setLanguage(currentSmsText);
                }
                setLayout(R.layout.layout_sms_buy_menu);
                carrierSelectionDone = true;
                matched = true;
                break;
            }
            if (!matched) {
                if (!hasCachedProfile) {}
                // Reaching this branch with one profile needs carrierList to be non-empty; an
                // empty list throws IndexOutOfBoundsException at get(0) below.
                if (carrierList.size() > 1) {
                    setLayout(R.layout.layout_carrier_selection);
                    fixCarrierButtons(country);
                    if (cancelled) {
                        carrierBackPending = true;
                    }
                    return;
                }
                String carrierNames = ((SmsProfile) carrierList.get(0)).getProperty(3);
                // && binds tighter than ||, so this is (carrierMode > 0 and a field not starting
                // with '*') or an MNC that is null or empty; either sends the user to carrier
                // selection.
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
                // A single WAP profile goes to the store; otherwise the profile is set again and
                // the first promo-mode-0 profile, if any, becomes the standard profile used for
                // price comparison.
                if (isWapProfile((SmsProfile) carrierList.get(0))) {
                    openWapStore();
                } else {
                    AppUtils.log(" setCurrentProfile at selectOperator 3 ");
                    profileManager.setCurrentProfile2((SmsProfile) carrierList.get(0));
                    if (mccProfiles != null && mccProfiles.size() > 0) {
                        profileManager.setStandardProfile((SmsProfile) mccProfiles.get(0));
                    }
                    currentSmsText = getProfileText(14, 0);
                    setLayout(R.layout.layout_sms_buy_menu);
                    carrierSelectionDone = true;
                }
                if (GameFlags.cheatsOn) {
                    DigpManager.setLanguage(currentSmsText);
                    return;
                }
            }
            return;
        }
        openWapStore();
    }

    /**
     * Replaces every occurrence of target in place. The search resumes one character after each
     * replaced position, so the replacement must not contain target after its first character or
     * the loop never ends. Example: "a^b" with "^" to "<BR>" gives "a<BR>b".
     */
    private static void replaceAll2(StringBuffer buffer, String target, String replacement) {
        int index = buffer.indexOf(target);
        int length = target.length();
        for (; index != -1; index = buffer.indexOf(target, index + 1)) {
            buffer.delete(index, index + length);
            buffer.insert(index, replacement);
        }
    }

    /**
     * Field 6 holds the profile type; only the exact text "WAP" counts. A null profile is reported
     * as WAP, so callers treat a missing profile like a store-only one.
     */
    public static boolean isWapProfile(SmsProfile profile) {
        boolean isWap = true;
        if (profile != null) {
            String type = profile.getProperty(6);
            if (type == null || !type.equals("WAP")) {
                isWap = false;
            }
        }
        return isWap;
    }

    /**
     * Rebuilds the carrier buttons in menu_carrier_selection from carrierList, or from the promo
     * carrier list of a country, then appends an other-operators button. Names are de-duplicated
     * case-insensitively, each carrier button carries its profile as tag, and without carrierList
     * the country screen is shown instead.
     */
    private void fixCarrierButtons(Country country) {
        AppUtils.log(" fixCarrierButtons ");
        if (carrierList != null) {
            LinearLayout layout = (LinearLayout) Start.instance.findViewById(R.id.menu_carrier_selection);
            // Clearing first keeps repeated calls, such as a redraw after resume, from stacking
            // duplicate buttons.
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
                    // Example: "*A<01>~B<02|03>" yields buttons "A" and "B", both tagged with this
                    // profile. Every '*' or '~' must be followed later by '<', or the inner scan
                    // runs past the end and throws.
                    if (carrierNames != null && carrierNames.startsWith("*")) {
                        // several carriers, each one starting with '*' or '~' and followed by "<codes>"
                        for (int start = 0; start < carrierNames.length(); start++) {
                            if (carrierNames.charAt(start) == '~' || carrierNames.charAt(start) == '*') {
                                Button carrierButton = (Button) Start.instance.getLayoutInflater()
                                        .inflate(R.layout.button_styled, layout, false);
                                int end;
                                for (end = start; carrierNames.charAt(end) != '<'; end++) {}
                                String name = carrierNames.substring(start + 1, end);
                                boolean exists = false;
                                for (Button existing : carrierButtons) {
                                    if (((String) existing.getText()).equalsIgnoreCase(name)) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    carrierButton.setText(name);
                                    // Ids run from 2245 upward and only advance for buttons
                                    // actually added, so the click handler sees consecutive ids.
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
                    // A single carrier name is cut at '<', so "Name<01>" shows as "Name".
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
                    carriers = profileManager.getCarriersInCountry(country.getOperatorCode(), CarrierModel.getPromoMode());
                } else if (profileManager.getCurrentProfile() != null) {
                    carriers = profileManager.getCarriersInCountry(
                            profileManager.getCurrentProfile().getCountryProfile().getOperatorCode(),
                            CarrierModel.getPromoMode());
                } else {
                    // Without a country or a current profile the SIM's MCC selects the carriers.
                    carriers = profileManager.getCarriersInCountry(MCC, CarrierModel.getPromoMode());
                }
                int count = 0;
                for (String entry : (ArrayList<String>) carriers) {
                    Button button = (Button) Start.instance.getLayoutInflater()
                            .inflate(R.layout.button_styled, layout, false);
                    AppUtils.log(" carrier name and ID " + entry);
                    // The pipe is escaped because split takes a regex. Each entry must be
                    // "name|id"; an entry without '|' throws ArrayIndexOutOfBoundsException at
                    // index 1.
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
            // Fixed id 333 lets the click handler tell this button from the carrier buttons.
            otherButton.setId(333);
            otherButton.setOnClickListener(clickListener);
            carrierButtons.add(otherButton);
            // keep the "other operators" button at the end of the list
            int size = carrierButtons.size();
            // The first button whose text equals the other-operators string is swapped into the
            // last slot.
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
                carrierButton.setOnClickListener(clickListener);
                layout.addView(carrierButton, position);
                position++;
            }
            return;
        }
        setLayout(R.layout.layout_country_selection);
    }

    /**
     * Reads the system airplane mode setting, treating a missing value as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    /**
     * Picks the DIGP profile in promo builds while IGP is showing, else the current profile; a
     * null chosen profile throws NullPointerException.
     */
    public static String getProfileText(int index, int subIndex) {
        return useTnbPromo && SMS.igpShowing
                ? profileManager.getDigpProfile().getProperty(index, subIndex)
                : profileManager.getCurrentProfile().getProperty(index, subIndex);
    }

    /**
     * Fills a club text view from the profile. Index 4 prefixes a bullet header, which
     * formatDescription turns into "<BR>*". Without a current profile the user is sent back to
     * country selection instead.
     */
    private void setLegalText(int viewId, int textIndex) {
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
                // Promo text comes from the promo profile's own field (14, textIndex) when set,
                // else from the shared profile texts keyed by field 18; when field 18 is empty
                // only the header is left.
                if (promoId != null && !promoId.equalsIgnoreCase("null") && !promoId.equalsIgnoreCase("")) {
                    if (textIndex == 4) {
                        textKey = "unlock_glclub_buy_screen";
                    } else if (textIndex == 5) {
                        textKey = "unlock_glclub_legal";
                    }
                    String listText = profileManager.getProfileText(promoId, textKey, "any", countryCode);
                    String profileText = profileManager.getPromoProfile().getProperty(14, textIndex);
                    if (profileText != null && !profileText.equals("") && !profileText.equals("null")) {
                        text = text + profileText;
                    } else {
                        text = text + listText;
                    }
                }
                // replacePlaceholder changes only the first occurrence, so a second <shortcode> or
                // <formatted_price_sub> stays as written.
                result = replacePlaceholder(replacePlaceholder(text, "<shortcode>", profileManager.getPromoProfile().getProperty(12)),
                        "<formatted_price_sub>", profileManager.getPromoProfile().getProperty(4));
            } else {
                // Example: "Send to (SERVER_NUMBER)" with field 12 "1234" becomes "Send to 1234".
                result = replacePlaceholder(text + profileManager.getCurrentProfile().getProperty(14, textIndex),
                        "(SERVER_NUMBER)", profileManager.getCurrentProfile().getProperty(12));
            }
            view.setText(Html.fromHtml(formatDescription(result)));
        }
    }

    // carrier names look like "Name<code1|code2>"
    private static boolean matchesNetworkCode(String carrierNames) {
        // Takes the codes between '<' and '>' and compares each with MNC ignoring case. Example:
        // "Name<01|02>" with MNC "02" gives true. A field without '>' throws
        // StringIndexOutOfBoundsException, and an empty MNC gives false.
        if (carrierNames != null && carrierNames.length() > 0 && MNC != null && MNC.length() > 0) {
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
            String[] carriers = splitCarrierList(carrierNames.charAt(0) == '*'
                    ? carrierNames.substring(1, carrierNames.length()) : carrierNames);
            nextCarrier: for (int i = 0; i < carriers.length; i++) {
                String carrier = carriers[i];
                if (carrier != null) {
                    int index = carrier.indexOf('<');
                    int bracketIndex = carrier.indexOf('[');
                    String codeToCheck = null;
                    int endChar;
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
                    if (index == -1) {
                        return false;
                    }
                    if (index != -1 && MNC != null) {
                        int start;
                        // Walks '|'-separated codes; an entry that runs out of separators and end
                        // marker is skipped. Example: "X<01|02>" with MNC "02" tests "01" then
                        // "02" and returns true.
                        do {
                            start = index + 1;
                            index = carrier.indexOf('|', start);
                            if (index == -1) {
                                index = carrier.indexOf(endChar, start);
                            }
                            if (index == -1) {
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

    /**
     * Splits on '~' and keeps empty parts, so "A~B~" gives ["A", "B", ""]; a null input returns
     * null.
     */
    private static String[] splitCarrierList(String carrierNames) {
        String[] parts = null;
        if (carrierNames != null) {
            String rest = new String(carrierNames);
            Vector vector = new Vector<>();
            int index;
            do {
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

    /**
     * Replaces text with the stored terms for the current profile and language. For profile type 2
     * the current id is compared with the cached primary profile, or with the secondary one in
     * promo builds while IGP shows.
     */
    private String getLegalTextFromDb(String text) {
        String primaryId = "";
        String primaryLanguage = "";
        String language = countryCode;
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
        // && binds tighter than ||: type 0 after an SMS was sent, any type 1, or type 2 with a
        // different profile id or the same id in another language. Otherwise the input text comes
        // back unchanged.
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

    /**
     * Same rule as getLegalTextFromDb, except that profile type 2 only reads the primary profile
     * outside promo builds; in promo builds primaryId stays empty, so any non-empty current id
     * triggers the lookup.
     */
    private String getLegalTextFromCache(String text) {
        String primaryId = "";
        String primaryLanguage = "";
        String language = countryCode;
        if (TextUtils.isEmpty(language)) {
            language = digpManager.getLocale().getLanguage();
        }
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
            String legalText = profileManager.getTncText(profileId, legalLanguage);
            AppUtils.log("Get Legal in text list " + legalText);
            text = legalText.replace("<formatted_price>", getProfileField(4));
        }
        return text;
    }

    /**
     * Builds the price line from field 4 put into "(PRICE)". WAP or missing profiles and carrier
     * fields starting with "SFR" give "", and substring(0, 3) throws on a carrier field shorter
     * than three characters.
     */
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
            String carrierPrefix = profile.getProperty(3).substring(0, 3);
            if (carrierPrefix != null && carrierPrefix.equalsIgnoreCase("SFR")) {
                priceText = "";
            } else {
                String price = profile.getProperty(4);
                priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), price);
                // Bangladesh gets a fixed tax suffix; otherwise field 5 equal to "1" appends the
                // localized taxes string in the requested language.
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
    
	
    /**
     * Returns the price suffix shown after the main price. It is null without a current profile,
     * for a supported MCC, or for an invalid promo profile, and "" for WAP profiles, so callers
     * check for null.
     */
    public static String getPriceText2( String language )
    {
        if ( profileManager.getCurrentProfile() == null || isMccSupported() )
        {
            return null;
        }

        if ( isWapProfile( profileManager.getCurrentProfile() ) )
        {
            return "";
        }

        String localSMSPrice = profileManager.getCurrentProfile().getProperty( 18 );
        String price = getProfileText( 14, 12 );
        // The postfix comes from field (14, 12), else from the shared price_postfix text keyed by
        // field 18.
        if ( price == null || price.equalsIgnoreCase("null") || price.equalsIgnoreCase("") )
        {
            if ( localSMSPrice != null && !localSMSPrice.equalsIgnoreCase("null") && !localSMSPrice.equalsIgnoreCase("") )
            {
                // if there is no price postfix in the sms text, take it from the settings
                price = profileManager.getProfileText( localSMSPrice, "price_postfix", "any", countryCode );
            }
        }

        if ( price != null && !price.equalsIgnoreCase("null") && !price.equalsIgnoreCase("") )
        {
            // A postfix already containing '(' is only spaced; otherwise it is wrapped, so "2 USD"
            // becomes " (2 USD)".
            if ( price.indexOf( '(' ) > -1 )
            {
                price = " " + price;
            }
            else
            {
                price = " (" + price + ")";
            }
        }
        else if ( getProfileField( 2 ).equalsIgnoreCase("Bangladesh") )
        {
            price = "" + " +(VAT,SD & SC)"; 
        }
        else
        {
            price = "";
            // no price in the text: full version outside South Asia mentions the SMS cost
            if ( fullVersion && !isSouthAsiaCountry() )
            {
            	price = " " + getLocalizedResources( language ).getString( R.string.MAINTEXT_PLUS_SMS_COST );
            }
            else if (!(getProfileField( 5 ) == null) &&   getProfileField( 5 ).equalsIgnoreCase("1") )
            {
                price = " " + getLocalizedResources( language ).getString( R.string.MAINTEXT_BUY_FULL_VERSION_TAXES );
            }

            // in TnB, do not show price if the profile is not supported
            if ( useTnbPromo && !CarrierModel.isValidProfile( profileManager.getCurrentProfile() ) )
            {
                price = null;
            }
        }

        return price;
    }	
    
	/**
	 * Turns the profile markup into HTML for Html.fromHtml. Example: "Line1^(BULLET)Item" becomes
	 * "Line1<BR>*Item".
	 */
	private static String formatDescription( String text )
	{
		StringBuffer s = new StringBuffer( text );
		replaceAll2(s, "^", "<BR>");
		replaceAll2(s, "(BULLET)", "*");
		replaceAll2(s, "(FONT_RED_BEGIN)", "<font color='#ff0000'>");
		replaceAll2(s, "(FONT_RED_END)", "</font>");
		return s.toString();
	}

	
	/**
	 * Reports whether a non-empty cached profile is stored under the key plus mcc and sets
	 * hasCachedProfile when it is. Callers pass countryCode3, the whole SIM operator string.
	 */
	public static boolean loadCachedProfile( String mcc )
	{
	    boolean b = true; 
	    
	    String cachedProfile = AppUtils.getPreference("PREFERENCES_CACHED_PROFILE" + mcc);
	    // check if cached profile is not null or is not an empty text
	    if ( cachedProfile == null || (cachedProfile != null && cachedProfile.length() == 0 ) )
	    {
	       b = false; 
	    } else {
	        hasCachedProfile = true;   
	    }
	    	    
	    return b;
	}
		
	/**
	 * Same check for the cached DIGP profile; a hit sets carrierListLoaded.
	 */
	public static boolean loadCachedDigpProfile( String mcc )
	{
	    boolean b = true;
	    
	    String cachedProfile = AppUtils.getPreference("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + mcc );
	    
	    // check if cached profile is not null or is not an empty text
        if ( cachedProfile == null || (cachedProfile != null && cachedProfile.length() == 0 ) )
        {
           b = false; 
        } else {
            carrierListLoaded = true;   
        }
        
        return b;
	}
	
	public static void saveCachedProfile( String pl )
	{
	    // Always keyed by countryCode3, so the readers must be called with the same value to find
	    // it.
	    AppUtils.setPreference("PREFERENCES_CACHED_PROFILE" + countryCode3, pl );
	}
	
	public static void saveCachedDigpProfile( String pl )
	{
	    AppUtils.setPreference("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + countryCode3, pl );
	}
	
	public static String getCachedProfile( String mcc  )
	{
	    String cachedProfile = AppUtils.getPreference( "PREFERENCES_CACHED_PROFILE" + mcc );
	    
	    // for Thailand in TnB, the baht text in the profile is replaced by THB
	    if ( countryCode.equalsIgnoreCase("TH") && useTnbPromo )
	    {
	        // The lookup assumes a cached profile exists: a missing preference gives null, and
	        // replaceAll on it throws.
	        cachedProfile = cachedProfile.replaceAll("\u0e1a\u0e32\u0e17", "THB");
	    }
	    
	    return cachedProfile;
	}
	
	public static String getCachedDigpProfile( String mcc )
	{
	    return AppUtils.getPreference("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + mcc );
	}
	
	/**
	 * Builds a separate Resources object for a language code. Wrapper codes SP, BZ, ZH-TW, ZH-SC
	 * and ES_LATAM map to resource locales, and an empty code uses the device default. A null code
	 * throws at the first comparison.
	 */
	public static Resources getLocalizedResources( String locale )
	{
	    // map the game's language codes to the resource locale codes
        if ( locale.equalsIgnoreCase("SP") )
        {
            locale = "es";          // Spanish
        }
        else if ( locale.equalsIgnoreCase("BZ") )
        {
            locale = "br";          // Brazilian	            
        }
        else if ( locale.equalsIgnoreCase("ZH-TW") )
        {
            locale = "zt";
        }
        else if ( locale.equalsIgnoreCase("ZH-SC") )
        {
            locale = "zh";
        } else if( locale.equalsIgnoreCase("ES_LATAM")){
            locale = "ec";
        }
	    
	    Configuration config = AppUtils.getContext().getResources().getConfiguration();
	    if(TextUtils.isEmpty(locale)){	    	
	    	config.locale = Locale.getDefault();	    	
	    }else{	    	
	    	config.locale = new Locale(locale);	    	
	    }
	    Resources res = new Resources(AppUtils.getContext().getAssets(), AppUtils.getContext().getResources().getDisplayMetrics(), config);
	    return res;
	}

	/**
	 * currencySymbol is ignored: only the first "(PRICE)" in text is replaced by price.
	 */
	public static CharSequence formatPrice( String text, String currencySymbol, String price )
	{
		return replacePlaceholder( text, "(PRICE)", price );
	}
	
	/**
	 * Replaces only the first occurrence. Example: "Pay (PRICE) or (PRICE)" with "5" gives "Pay 5
	 * or (PRICE)". A null value is inserted as the text "null".
	 */
	public static String replacePlaceholder( String text, String placeholder, String value )
	{
		int position = text.indexOf( placeholder );
		if( position != -1 )
		{
			String substring1 = text.substring( 0, position );
			String substring2 = text.substring( position + placeholder.length(), text.length() );
			text = substring1 + value + substring2;
		}
		return text;
	}	
	
	/**
	 * find the profile of the current country that includes the specified carrier
	 */
	public static SmsProfile findProfileByCarrier( String carrier, boolean ignoreInvisibilities )
	{
		// Falls back to the embedded profile for the SIM's MCC/MNC; with neither, there is no
		// profile to test.
		SmsProfile currentProfile = profileManager.getCurrentProfile();
		if ( currentProfile == null )
		{
		    currentProfile = profileManager.loadEmbeddedProfileByMccMnc();
		    if( currentProfile == null ){
		        return null;
		    }		    
		}
		
		String profileName = null;
    	String ProfileFollowCarrierName = carrier;
    	AppUtils.log("ProfileFollowCarrierName = " + ProfileFollowCarrierName);
		profileName = currentProfile.getProperty( 3 );
		if ( profileName==null )
			return null;
		
		// the profile lists the carrier: check each carrier name of the list
		if ( profileName.indexOf(ProfileFollowCarrierName)!=-1 )
		{	
    		String newProfileName = "";
    		if(profileName.charAt(0) == '*')
    			newProfileName = profileName.substring(1, profileName.length());
    		else
    			newProfileName = profileName;
    		
			String allCarriersNameArray[] = splitCarrierList(newProfileName);
			for (int i=0; i<allCarriersNameArray.length; i++)
			{
				AppUtils.log("allCarriersNameArray = " + allCarriersNameArray[i]);
				
				if (allCarriersNameArray[i].indexOf(ProfileFollowCarrierName)!=-1)
				{

					if( ignoreInvisibilities ){
						if( isCarrierAllowed(allCarriersNameArray[i] ) ){
							return currentProfile;
						}
					}else{
						return currentProfile;
					}
				
				}
			}
		}
		return null;
	}
	
	/**
	 * Decides which screen the buy flow starts on and may set the current profile on the way. The
	 * result is cached in currentAction, so later calls return it until a caller resets it to -1.
	 */
	public static int getAction(){

		if (currentAction != -1){
			return currentAction;
		}

		// Initialize the countries list only first time
		if ( countriesAvailable == null )
		{
			countriesAvailable = getCountryList();
			AppUtils.log(" countriesAvailables "+ countriesAvailable.size());
		}

		boolean simCountryIsInProfiles = false;

		// An MCC+MNC of six zeros goes straight to country selection.
		if ( (MCC + MNC).equals("000000") ){
            currentAction = 1;
			return currentAction;
		}
		
		Country simCountry = null;
		// Without a SIM country, a cached profile allows country selection; otherwise the WAP
		// store.
		if ( countryCode2.equals("") )
		{
			AppUtils.log(" CountryISO is null ");
			// can't get the country via SIM card: depends on the cached profile
			if ( !hasCachedProfile )
            {
                currentAction = 0;
    			return currentAction;
            }
			
			currentAction = 1;
			return currentAction;
		}
		else
		{
			if( Start.instance.getResources().getInteger(R.integer.is_use_MCC_MNC_detection) == 1 ){
				// try to detect a country using MCC
				for ( int j = 0 ; j < countriesAvailable.size() && !simCountryIsInProfiles ; j++){
					Country tempCountry = ( Country ) countriesAvailable.get(j);					
					AppUtils.log(" country.getCountryCodeMCC() " + tempCountry.getOperatorCode());
					if( tempCountry.getOperatorCode()!=null ){
						String[] MCCStrings = tempCountry.getOperatorCode().split("\\|");//split using character |
						
						for( int k=0; k<MCCStrings.length; k++ ){
							String tempMcc = MCCStrings[k];
							if( tempMcc.equalsIgnoreCase( MCC )  ){
								simCountry = tempCountry;
								AppUtils.log(" country.getCountryName() " + simCountry.getCountryName());
								simCountryIsInProfiles = true;
								break;
							}
						}
					}
				}
			}
			
			if( simCountryIsInProfiles == false ){
				// try to detect a country using Country ISO2
				for ( int j = 0 ; j < countriesAvailable.size() ; j++)
				{
					Country country = ( Country ) countriesAvailable.get(j);					
					AppUtils.log(" country.getCountryCodeISO2() " + country.getCountryCode());
					if ( country.getCountryCode() != null && country.getCountryCode().equalsIgnoreCase(countryCode2) ){
						
						simCountry = country;
						simCountryIsInProfiles = true;
						break;
					}
				}				
			}
		}
		
		// check if profiles are Digp or TnB profiles
		SmsProfile smsDefaultProf; 
		if ( useTnbPromo && SMS.igpShowing )
 		{
		    smsDefaultProf = profileManager.getDigpProfile();
 		} else {
 		    smsDefaultProf = profileManager.getCurrentProfile();
 		}
		
		
		// A cached profile with id "81" while IGP shows goes straight to the buy flow.
		if ( hasCachedProfile  
		        && SMS.igpShowing  && smsDefaultProf != null && smsDefaultProf.getProperty(0).equalsIgnoreCase("81")  ) 
		{
		    AppUtils.log(" Buy free DIGP");
		    currentAction = 4;
            return currentAction;
		}
		
        // No matching country, no cached profile and no cached primary profile send the user to
        // the WAP store.
        if ( !simCountryIsInProfiles && !hasCachedProfile && !isPrimaryProfileValid() )
		{
            AppUtils.log(" false == simCountryIsInProfiles ");
            currentAction = 0; 
            return currentAction;
		}
		else
		{
			// With exactly one profile in the whole list it is used directly unless it is WAP; the
			// language comes from the saved selection.
			if (profileManager.getProfileList().size() == 1)
            {
                SmsProfile theOne = ( SmsProfile ) profileManager.getProfileList().get(0);

                if ( isWapProfile( theOne ) )
                {
                    AppUtils.log(" checkWapProfile(theOne) ");
                    currentAction = 0;                    
                    return currentAction;
                }
                
                AppUtils.log(" setCurrentProfile getAction() 1 ");
                profileManager.setCurrentProfile2( theOne );
                currentSmsText = AppUtils.getPreference("PREFERENCES_SELECTED_LANGUAGE");
            	// if profile follows carrier behavior
            	
            	String profileFollowCarrier = getProfileField( 3 ).substring(0, 3);
            	if((profileFollowCarrier!=null) && (profileFollowCarrier.equalsIgnoreCase("SFR"))){
            		SMS.subscribedFlag = true;
            		if (SMS.igpShowing) {
            			AppUtils.log(" SFR sim ");
            			currentAction = 0;
            		}
            		else{
            			currentAction = 4;
            		}
            	}
            	else{
            		currentAction = 4;
            	}
                if ( currentAction == 4 )
                {
                	DigpManager.setLanguage(currentSmsText);
                }
                
                return currentAction;
            }
			
            ArrayList profilesOfTheCountry; 
            ArrayList allProfileList = profileManager.getProfileList();
            profilesOfTheCountry = new ArrayList();
            
            if ( !useTnbPromo )
            {
                for ( int i = 0 ; i < allProfileList.size() ; i++)
                {
                    SmsProfile profile = ( SmsProfile ) allProfileList.get(i);
                    Country country = profile.getCountryProfile();

                    if ( country.equals(simCountry) )
                    {
                        profilesOfTheCountry.add( profile );
                    }
                }
            } else {
                profilesOfTheCountry = profileManager.getPromoProfilesByCountry( MCC , CarrierModel.getPromoMode() );
                AppUtils.log("Get Action CurrentProfile In List");
                for( Object p : profilesOfTheCountry ){
                    AppUtils.log( "p ID =" + ( ( SmsProfile ) p ).getProperty(0) );
                }
            }
            
            // set profile list as the list of profile for this country
            carrierList = profilesOfTheCountry;

            // check if country change enabled
            if ( Start.instance.getResources().getBoolean( R.integer.showMoreCountriesWhenAutoDetected ) && SMS.igpState != 4 
                    && countriesAvailable.size() > 1 && profilesOfTheCountry.size() >= 1 )
            {
                // show countries list
                currentAction = 2;
                AppUtils.log(" setCurrentProfile getAction() 2 ");
                profileManager.setCurrentProfile2( ( SmsProfile ) profilesOfTheCountry.get(0) );
                currentSmsText = getProfileText( 14, 0 );
                if ( GameFlags.cheatsOn ){
                	DigpManager.setLanguage(currentSmsText);	
                }
                return currentAction;
            }

            // Outside promo builds the first profile whose carrier list accepts the SIM's MNC or
            // MCC+MNC becomes current.
            if ( !useTnbPromo )
            {
                for ( int i = 0 ; i < profilesOfTheCountry.size() ; i++)
                {
                    SmsProfile p = ( SmsProfile ) profilesOfTheCountry.get(i);
                    
                   // check if this profile is supported by current carrier
                    if ( isCarrierAllowed( p.getProperty( 3 ) ) )
                    {
                        AppUtils.log(" setCurrentProfile getAction() 3 ");
                        profileManager.setCurrentProfile2( p );
                        currentSmsText = getProfileText( 14, 0 );
                        if ( GameFlags.cheatsOn ){
                            DigpManager.setLanguage(currentSmsText); 
                        }
                        // if profile follows carrier behavior
                        String profileFollowCarrier = getProfileField( 3 ).substring(0, 3);
                    	if((profileFollowCarrier!=null) && (profileFollowCarrier.equalsIgnoreCase("SFR"))){
                    		SMS.subscribedFlag = true;
                    		if (SMS.igpShowing) {
                    		    AppUtils.log(" SFR sim ");
                       			currentAction = 0;
                    		}
                    		else{
                    			currentAction = 4;
                    		}
                    	}else{
                    		currentAction = 4;
                    	}
                        return currentAction;
                    } 
                }
            } else {
                // the promo map gives the profile for the MCC and MNC
                String promoProfID = profileManager.getMapField( MCC , MNC , CarrierModel.getPromoMode());
                if ( promoProfID != null )
                {
                    SmsProfile tempProfile = profileManager.getProfileById(profileManager.getMapField(MCC , 
                            MNC, CarrierModel.getPromoMode()));
                    AppUtils.log(" setCurrentProfile getAction() 4 ");
                    if (isWapProfile(tempProfile) && !SMS.igpShowing) {
                        AppUtils.log(" checkWapProfile(tempProfile) ");
                        return currentAction = 0;                    
                    }

                    profileManager.setCurrentProfile2( tempProfile );
                    currentSmsText = getProfileText( 14, 0 );
                    if ( GameFlags.cheatsOn ){
                        DigpManager.setLanguage(currentSmsText); 
                    }
                    String profileFollowCarrier = getProfileField( 3 );
                    if((profileFollowCarrier!=null) && !profileFollowCarrier.equalsIgnoreCase("")){
                    	profileFollowCarrier = profileFollowCarrier.substring(0, 3);
                    }
            		if((profileFollowCarrier!=null) && (profileFollowCarrier.equalsIgnoreCase("SFR"))){
                		SMS.subscribedFlag = true;
                		if (SMS.igpShowing) {
                            AppUtils.log(" SFR sim ");
                			currentAction = 0;
                		}
                		else{
                			currentAction = 4;
                		}
                	}else{
                		currentAction = 4;
                	}
                    return currentAction;
                }
            }
        }

        if ( !hasCachedProfile ) {}

        AppUtils.log(" getAction profilesOfTheCountry.size " + carrierList.size());
        // Several candidate profiles need carrier selection; promo builds also load the
        // promo-mode-0 profiles of the detected country for the standard price.
        if ( carrierList.size() > 1 )
        {
            if ( useTnbPromo )
            {
                mccProfiles = profileManager.getPromoProfilesByCountry( simCountry.getOperatorCode() , 0 );
            }
            currentAction = 3;
            return currentAction;
        }
        
        if (carrierList.size()==1)
        {
            // a carrier field starting with '*' means the carrier is not chosen by the user
            String profileCarrier = "";
            profileCarrier = (( SmsProfile ) carrierList.get(0)).getProperty( 3 );
            AppUtils.log(" getAction profileCarrier " + profileCarrier);
            if ( carrierMode > 0 && null != profileCarrier && !profileCarrier.startsWith("*") )
            {
                // show carrier list
                currentAction = 3;            
                return currentAction;
            }
        } else if( useTnbPromo && carrierList.size() == 0 ){
            // show countries list
            currentAction = 1;
            return currentAction;
        }

        // The single remaining profile becomes current. Reaching this with an empty list outside
        // promo builds throws at get(0).
        AppUtils.log(" setCurrentProfile getAction() 5 ");
        profileManager.setCurrentProfile2( ( SmsProfile ) carrierList.get(0) );
        currentSmsText = getProfileText( 14, 0 );
        if ( GameFlags.cheatsOn ){
        	DigpManager.setLanguage(currentSmsText);	
        }
        currentAction = 4;
        return currentAction;
    }
	
	/**
	 * Joins a fixed prefix, gameName and a fixed suffix into the unlock package name.
	 */
	public static String getPackageName() {
		String pack = "com.solsatra." + gameName;
		String pkg = pack+".Android_Unlock2D"; 
		return pkg;
	}

	/**
	 * Same profile choice as getProfileText, for one field; the chosen profile must not be null.
	 */
	public static String getProfileField(int field){
	    if(useTnbPromo && SMS.igpShowing)
	           return profileManager.getDigpProfile().getProperty(field);
	    
	    return profileManager.getCurrentProfile().getProperty(field);
	}
	
	/**
	 * Maps a getAction code to a screen. 0 opens the store, 1 and 2 show countries, 3 carriers. 4
	 * shows the legal screen, the buy menu, a UK confirm screen, or sends the unlock SMS at once.
	 */
	final void showActionLayout(int action){

        AppUtils.log("********* SMSModel: getTheGame: action: " + action);

		switch (action){
		
		case 0:
			openWapStore();
			break;
		case 1:
		case 2:
			setLayout( R.layout.layout_country_selection );
			break;
		case 3:
            setLayout( R.layout.layout_carrier_selection );
		    break;
		case 4:
		    // The legal screen comes first when IGP or the ads flow is waiting for acceptance,
		    // state 3 in both.
		    if( ( SMS.igpShowing && SMS.igpState == 3 ) || ( ProfileSettings.flagSet && ProfileSettings.lastResult == 3 ) ){
		        // must accept age condition before buy the game
		        setLayout( R.layout.layout_legal );
		    } else if ( ( SMS.igpShowing && SMS.igpState == 4 && legalAccepted == false && SMS.smsSending == false )
	                        || ( adsEnabled && ProfileSettings.flagSet && ProfileSettings.lastResult == 4 )&& !Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads))
		    {
                 
                 // These countries and two-click countries always get the buy menu with an
                 // explicit buy button.
                 if(	
                	this.getProfileField( 2 ).equalsIgnoreCase("Germany") ||
                 	this.getProfileField( 2 ).equalsIgnoreCase("Austria") || 
                    this.getProfileField( 2 ).equalsIgnoreCase("Turkey") || 
                	this.getProfileField( 2 ).equalsIgnoreCase("Denmark" ) || SMS.isTwoClickCountry() )
                 {
                     setLayout( R.layout.layout_sms_buy_menu );
                 }
                 else
                 {
                	 if(this.getProfileField( 2 ).equalsIgnoreCase("United Kingdom") ){
                	     setLayout( R.layout.layout_sms_confirm );
                	 }else{	                	    	
                	     // show auto send layout
                		 setLayout( R.layout.layout_sms_sending );
                		 Start.instance.sendUnlockSms();	                	    		
                	 }
                 }
             }
		    else 
		    {
                // show buy menu
                setLayout( R.layout.layout_sms_buy_menu );
		    }
		    break;
		default:
		    break;
		}
	}
	    
    public static boolean isStartupDone()
    {
        return active;
    }
    
	
	/**
	 * Entry for the IGP path: state 3 shows the legal screen, state 4 with a purchase to recover
	 * shows a recover screen chosen by the recover mode, anything else recomputes the action. It
	 * always ends with silent sending off.
	 */
	public static void startGameLayout() {
	    Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable); 

	    if( SMS.igpState == 3 ){		    		    			
	    	// show legal layout
	    	Start.instance.smsModel.setLayout( R.layout.layout_legal );
	    } else if( SMS.igpState == 4 && SMS.hasIgpToRecover() ){
	    	if( SMS.getRecoverMode().equalsIgnoreCase("MO") ){	    			    	    
	    		Start.instance.smsModel.setLayout( R.layout.layout_recover_igp_mo );
	    	}else{	    	
	    		Start.instance.smsModel.setLayout( R.layout.layout_recover_igp );
	    	}
	    }
	    else {
	    	Start.instance.smsModel.currentAction = -1;
	    	Start.instance.smsModel.showActionLayout( getAction() );
	    }
	    
	    autoSendEnabled = false; 
	}

	public static void startMainLayout() {
	    Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        // Seeding previousLayoutId makes back from the first screen return to the main menu.
        previousLayoutId = R.layout.layout_main_menu;
        if ( ProfileSettings.lastResult == 3 ) {
            Start.instance.smsModel.setLayout(R.layout.layout_legal);
        } else if ( AppUtils.getBooleanPreference( "PREFERENCES_SMS_WAS_SENT", false ) ) {
            if(Start.instance.smsModel.fullVersion){
            	Start.instance.smsModel.setLayout( R.layout.layout_input_code );
            }
            else{
            	Start.instance.smsModel.setLayout( R.layout.layout_main_menu );
            }
        } else {
            // The airtel flow goes straight to sending and returns before autoSendEnabled is
            // refreshed.
            if ( airtelFlow ) {
                Start.instance.smsModel.continueAfterSms();
                return;
            }else{
                Start.instance.smsModel.currentAction = -1;
                Start.instance.smsModel.showActionLayout( getAction() );
            }
        }
        autoSendEnabled = GameFlags.musicOn;
		
	}

    /**
     * Entry when the game asks for an unlock: unlock state 3 shows legal, 5 help, a sent SMS the
     * code input, and a profile still being parsed the loading screen; otherwise the action is
     * recomputed.
     */
    public static void startUnlockLayout()
    {
        AppUtils.log(" startUnlockLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        previousLayoutId = R.layout.layout_main_menu;
        
        if ( UnlockState.unlockState == 3 ) {
            Start.instance.smsModel.setLayout( R.layout.layout_legal );
        } else if (UnlockState.unlockState == 5) {
            Start.instance.smsModel.setLayout(R.layout.layout_help);
        } else if (AppUtils.getBooleanPreference( "PREFERENCES_SMS_WAS_SENT", false ) ) {
            Start.instance.smsModel.setLayout(R.layout.layout_input_code);
        } else {
            if ( UnlockState.isParsingProfile() ) {
                Start.instance.smsModel.setLayout( R.layout.layout_loading );
            } else {
                if( airtelFlow && !useTnbPromo  )  
                {
                    Start.instance.smsModel.continueAfterSms();
                    return;
                }else{
                    Start.instance.smsModel.currentAction = -1;
                    Start.instance.smsModel.showActionLayout( getAction() );
                }
            }
        }
        autoSendEnabled = GameFlags.musicOn;
    }

    public static void startResetAgeLayout() {
        AppUtils.log(" startResetAgeLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        // code to show a popup with explanation how to reset age entered
        Start.instance.smsModel.setLayout(R.layout.layout_confirm_resetage);
    }

    public static void startAgeGateLayout() {
        AppUtils.log(" startAgeGateLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        Start.instance.smsModel.setLayout(R.layout.layout_age_gate);
    }
	
	/**
	 * Loads profiles and computes the price texts. It starts the DIGP and TnB loader threads, then
	 * polls every 50 ms until UnlockState stops parsing, so it blocks the calling thread.
	 */
	public static void initProfile(){
        AppUtils.log( "initProfile SMSModel.isinitProfileListForDIGP = " + backPressed + " SMSModel.isinitProfileListForTnB = " + cancelRequested );
        
        if( profileManager == null  ){
        	profileManager = new CarrierModel(); 	        	
        }
        // load the DIGP profile only in TnB promo builds where it is enabled
        if ( useTnbPromo && igpPhdEnabled){
        	loadDigpProfile();
        }
        // load the tnb promotion profile
        loadTnbProfile();

        // init the ProfileMaps and ProfileTexts if enabled TnB promo build
        if (useTnbPromo ){
        	AppUtils.log("Init map profile and texts in initProfile");
        	profileManager.loadProfileMap();
        	profileManager.loadProfileTexts();
        }
        
        try{
            while( UnlockState.isParsingProfile() ){
                Thread.sleep( 50 );
            }
        }catch( Exception e){}        
	    isLoadingShown	= true;    
	    // With a cached profile the selected locale is re-applied; otherwise the wrapper's own
	    // localization is restored.
	    if (hasCachedProfile) {
			if ( digpManager == null ){
				digpManager = DigpManager.getInstance( Start.instance );
			}
	    	digpManager.reapplySelectedLocale();
	    } else {
			if ( digpManager == null ){
				digpManager = DigpManager.getInstance( Start.instance );
			}
	    	DigpManager.restoreWrapperLocalization();
	    }
        
	    if(SMS.priceText == null || SMS.priceText.equalsIgnoreCase(""))         
        {
            // Prices are only computed when the flow will reach the buy menu or country list; the
            // first getAction call here may also set the current profile.
            if( getAction() != 4 && getAction() != 2 )
            {
                SMS.priceText = "";
                SMS.priceDetail = "";
            }
            else
            {
            	if (!SMS.subscribedFlag)
            		SMS.priceDetail = getPriceText3();
            	else{
            		SMS.priceText = "";
            		SMS.priceDetail = "";
            	}
                ProfileSettings.lastValue = getPriceTextWithoutTaxes2();
            }
        }
	}

	/**
	 * Default for PREFERENCES_DEMO_ATTEMPTS, read in onCreate from SMSDemoTrials or
	 * SMSDemoTrialsLatam; -1 means unlimited and exits unless unlimited trials are enabled.
	 */
	public static int defaultDemoAttempts;

	static {
		// Runs after the field initializers above, so these flags start false and demoEndTask is
		// replaced by a fresh instance.
		countrySelectionPending = false;
		cancelled = false;
		legalPending = false;
		airplaneModeOn = false;
		legalAccepted = false;
		demoEndTask = new DemoEndTask();
	}

	/**
	 * Hands control back to the game activity that opened the wrapper, then finishes this screen
	 * on the main looper and resets the IGP, ads and unlock state. After a cancel, the backup
	 * profiles are restored as current and standard.
	 */
	public static void returnToFullGame() {
		AppUtils.e("SMSModel: ***** comeBackFullGame() *****  SMS.DIGP= "+SMS.igpShowing);

		if (Start.instance != null) {
			if (digpManager == null) {
				digpManager = DigpManager.getInstance(Start.instance);
			}
			digpManager.reapplySelectedLocale();

		}
		String str = activityName;
		if (SMS.igpShowing) {

			// A click code from the IGP names the activity to bring back instead of the game
			// activity.
			if ((SMS.clickCode != null) && (SMS.clickCode.length() > 0))
				str = SMS.clickCode;
			// This if is not chained with the one below, so after it starts both activities the
			// chain below still runs with the same str.
			if ((str.equals("com.solsatra.android2d.igp.IGPScreenshot"))
					&& (!SMS.pendingFlag)) {
				ComponentName comp = new ComponentName(
						gamePackage,
						"com.solsatra.android2d.igp.IGP");

				Intent intent = new Intent();
				intent.setComponent(comp);
				// REORDER_TO_FRONT with SINGLE_TOP brings an existing instance forward instead of
				// creating a new one.
				intent.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);

				IGP.currentActivity.startActivity(intent);

				ComponentName comp3 = new ComponentName(gamePackage,str);
				Intent i3 = new Intent();
				i3.setComponent(comp3);
				i3.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				IGPScreenshot.currentActivity.startActivity(i3);
			}
			if (str.equals("com.solsatra.android2d.igp.IGP")) {

				ComponentName comp = new ComponentName(
						gamePackage,
						"com.solsatra.android2d.igp.IGP");

				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);

				IGP.currentActivity.startActivity(intent);

			}else if (SMS.pendingFlag
					&& str.equals("com.solsatra.android2d.igp.IGPPHD")) {
				ComponentName comp = new ComponentName(gamePackage, str);

				Intent i4 = new Intent();
				i4.setComponent(comp);
				i4.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				IgpActivityHolder.currentActivity.startActivity(i4);
			} else {
				ComponentName comp = new ComponentName(gamePackage,str);

				Intent i4 = new Intent();
				i4.setComponent(comp);
				i4.addFlags(
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Start.instance.startActivity(i4);
			}
		}

		dialogDismissed = true;
		new Handler(Looper.getMainLooper()).post(new FinishActivityTask());
		SMS.igpShowing = false;
		SMS.igpState = 0;
		//Comeback to full game
		if (javax.microedition.midlet.MidletActivity.runningMidlet != null
				&& (javax.microedition.midlet.MidletActivity.runningMidlet.getIntent().hasExtra("IS_FULL")
						|| autoRetry)) {
			if ((SMS.clickCode == null) || (SMS.clickCode.length() <= 0)) {
				javax.microedition.midlet.MidletActivity.runningMidlet.finishActivity(111);
			}
			Start.instance.finish();
		}

		// Sleeps one second on the calling thread unless ads are showing or the game asked for the
		// unlock.
		try {
			if (!ProfileSettings.adsShowing && !UnlockState.launchedFromGame)
				Thread.sleep(1000);
		} catch (Exception localException1) {
		}
		if (adsEnabled) {
			ProfileSettings.adsShowing = false;
			ProfileSettings.adsState = 0;
		}
		UnlockState.launchedFromGame = false;
		UnlockState.unlockState = 0;
		if ((cancelled) && (profileManager.getAltBackupProfile() != null)) {
			if (useTnbPromo)
				profileManager.setStandardProfile(profileManager.getBackupProfile());
			profileManager.setCurrentProfile2(profileManager.getAltBackupProfile());
		}
		cancelled = false;
	}

	/**
	 * Starts one demo session: it spends one attempt, schedules the demo end, counts the trial and
	 * launches the game activity with IS_DEMO. It only runs in the full version or when no demo
	 * has started since onCreate.
	 */
	public static void launchDemo() {
		if ((fullVersion) || (!AppUtils
				.getPrefBoolean(
						"PREFERENCES_DEMO_STARTED",
						false))) {
			autoFinishEnabled = true;
			demoRunning = true;
			AppUtils.e("SMSModel: ***** startDemo() ***** ");
			AppUtils.e("is_Game_Call_Start_Demo "+hasRemainTime);
			AppUtils.e("SMSModel: TnB+Ads is avalable =  "+isAdsAvailable);
			AppUtils.e("SMSWrapperConfig.fixRestartBugWhenExitGameInSomeCase false");
			if (!hasRemainTime) {
				if (digpManager==null){
					digpManager = DigpManager.getInstance(Start.instance);
				}
					digpManager.reapplySelectedLocale();
			}

			int attemptRemaning = AppUtils
					.getPrefInt(
							"PREFERENCES_DEMO_ATTEMPTS",
							defaultDemoAttempts);
			AppUtils.e("SMSModel: ***** attemptRemaning: " + attemptRemaning);

			// Attempts are stored encoded. Example: a stored value decoding to 3 is rewritten as
			// the encoding of 2. In ads mode an attempt is only spent when
			// attemptDecrementEnabled, and no end timer is set.
			if ((adsEnabled) && (isAdsAvailable)) {
				if (attemptDecrementEnabled) {
					attemptRemaning = AppUtils.decodeAttempts(attemptRemaning);
					AppUtils.e(
							"SMSModel: ***** attemptRemaning: "
									+ attemptRemaning);
					if (attemptRemaning > 0) {
						int attempt = attemptRemaning - 1;
						int data = AppUtils.encodeAttempts(attempt);
						AppUtils.setPref(
								"PREFERENCES_DEMO_ATTEMPTS",
								Integer.valueOf(data));
					}
				}
			} else {
				attemptRemaning = AppUtils.decodeAttempts(attemptRemaning);
				AppUtils.e("SMSModel: ***** attemptRemaning: " + attemptRemaning);
				if (attemptRemaning > 0) {
					int attempt = attemptRemaning - 1;
					int data = AppUtils.encodeAttempts(attempt);
					AppUtils.setPref(
							"PREFERENCES_DEMO_ATTEMPTS",
							Integer.valueOf(data));
				}

				demoEndTask
						.attach(Start.smsModel);

				handler.removeCallbacks(demoEndTask);
				// demoStartOffset is taken right after posting so pauseDemo can compute the time
				// left.
				handler.postDelayed(
						demoEndTask,
						AppUtils.getDemoDelay(demoTime));
				demoStartOffset = SystemClock.elapsedRealtime();
			}

			int trialCount = AppUtils
					.getPrefInt("PREFERENCES_TRIAL_USED", 0) + 1;
			TrackingEvents.sendStageEvent(trialCount);
			AppUtils.setPref("PREFERENCES_TRIAL_USED",
					Integer.valueOf(trialCount));

			ComponentName comp = new ComponentName(gamePackage,activityName);

			Intent i = new Intent();
			i.setComponent(comp);
			i.putExtra("IS_DEMO", "demo");

			if (pushBundle != null) {
				Bundle b1 = pushBundle.getBundle("pn_data_bundle");
				if (b1 != null) {
					AppUtils.e(" "+"infopush"+": "
							+ b1.getString("infopush"));
					i.putExtra("pn_data_bundle", b1);
					i.putExtra("START_FROM_PUSH", true);
				}
			}

			if ((GameFlags.passLanguage)
					&& (AppUtils
							.getPrefString("PREFERENCES_SELECTED_LANGUAGE") != "")
					&& (!hasRemainTime)
			) {
				i.putExtra(
						"LANGUAGE",
						AppUtils
								.getPrefString("PREFERENCES_SELECTED_LANGUAGE"));
			}
			// Marking the demo started makes a second call do nothing until onCreate clears the
			// flag.
			AppUtils
					.setPref(
							"PREFERENCES_DEMO_STARTED",
							Boolean.valueOf(true));
			if (hasRemainTime!=true) {
				Start.instance.startActivity(i);
				Start.instance.finish();

				dialogDismissed = true;
			}
		}
	}

	/**
	 * Takes the platform id from AppUtils, then from SMS.smsPrice while IGP shows, then from the
	 * PHONE-MODEL property; "" and "0" count as unset.
	 */
	public static String getPlatformId() {
		String str = "";
		if ((AppUtils.platformId!=null)&&(!AppUtils.platformId
				.equalsIgnoreCase(""))
				&& (!AppUtils.platformId.equalsIgnoreCase("0"))) {
			str = AppUtils.platformId;
			AppUtils.e("1 Platform ID from SMSUtils.SMS_PLATFORMID = "
			+ str);
		} else if (SMS.igpShowing && (SMS.smsPrice != null)
				&& (!SMS.smsPrice.equalsIgnoreCase(""))
				&& (!SMS.smsPrice.equalsIgnoreCase("0"))) {
			str = SMS.smsPrice;
			AppUtils.e("2 Platform ID from SMS.DIGPPhoneModel = "
					+ str);
		} else {
			str = javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance,
					"PHONE-MODEL");
			AppUtils.e("3 Platform ID from PHONE-MODEL = " + str);
		}
		return str;
	}

	/**
	 * Lists each country once in profile order, relying on Country.equals, and drops countries
	 * with empty names. Promo builds put an International entry first, which fillCountryButtons
	 * hides.
	 */
	private static ArrayList getCountryList() {
		ArrayList arrayList = new ArrayList();
		ArrayList<SmsProfile> profiles = profileManager.getProfileList();

		if (useTnbPromo) {
			Country c = new Country();
			c.setCountryName("International");
			arrayList.add(c);
		}

		Iterator iterator = profiles.iterator();
		while (iterator.hasNext()) {
			SmsProfile profile = (SmsProfile) iterator.next();
			if ((!arrayList.contains(profile.getCountryProfile()))
					&& (!profile.getCountryProfile()
							.getCountryName().equalsIgnoreCase(""))) {
				arrayList.add(profile.getCountryProfile());
			}
		}
		return arrayList;
	}


	/**
	 * Fills menu_country_selection with the DIGP manager's language buttons, wired to
	 * clickListener.
	 */
	private void setupCountryButtons() {

		LinearLayout layout = (LinearLayout) Start.instance
				.findViewById(R.id.menu_country_selection);

		ArrayList<Button> buttons = digpManager.createLanguageButtons(layout);

		Iterator<Button> iterator = buttons.iterator();

		while (iterator.hasNext()) {
			Button button = (Button) iterator.next();
			button.setOnClickListener(clickListener);
			layout.addView(button);

		}

		// When the stored selected-language string is the empty literal, the back area is hidden
		// so a language must be chosen.
		if (AppUtils.getPrefString(
				"PREFERENCES_SELECTED_LANGUAGE") == "")
			try {
				Start.instance
						.findViewById(
								R.id.relativeLayout_sk_back)
						.setVisibility(8);
			} catch (Exception e) {
				AppUtils.e(e);
			}
	}

	/**
	 * Opens the store page. Under IGP it opens SMS.gameUrl, returning to the game first unless
	 * igp25Flag is set. Otherwise it opens fullVersionUrl with the IGP code put into its from=
	 * parameter.
	 */
	final void openWapStore() {
		AppUtils.e(" Open Wap store ");

		if (SMS.igpShowing) {
			if (IgpConfig.vibrateEnabled || SMS.igp25Flag){
				TrackingEvents.onScreenChanged(555555);
			}
			if (!SMS.igp25Flag)
				returnToFullGame();
			SMS.gameUrl = SMS.gameUrl.replace(
					"ingameads", "201205igp");
			openUrl(SMS.gameUrl);
		} else {
			if (fullVersionUrl.equalsIgnoreCase("")) {
				fullVersionUrl = Start.instance
						.getResources().getString(
								R.string.config_wap_site);

			}

			fullVersionUrl = fullVersionUrl.replace(
					"ingameads", "201205igp");
			// Example: "a?from=OLD&x=1" becomes "a?from=CODE&x=1". The URL needs "from=" followed
			// later by '&', or the split or substring throws.
			String[] arr = fullVersionUrl
					.split("from=");
			arr[1] = getIgpCode()
					+ arr[1].substring(
					arr[1].indexOf("&"),
					arr[1].length());
			fullVersionUrl = arr[0] + "from="
					+ arr[1];
			openUrl(fullVersionUrl);
		}
	}

	/**
	 * Checks the typed unlock code against the decoded PREFERENCES_UNIQUE_CODE. A match stores the
	 * unlocked flag, shows the unlocked screen and may scan the inbox; a mismatch shows a failure
	 * screen or an inline message.
	 */
	final void checkInputCode() {
		EditText inputCodeField = (EditText) Start.instance
				.findViewById(R.id.editText_input_code);
		inputCode = inputCodeField.getText()
				.toString();
		if (inputCode.length() != 0) {
			if (inputCode.length() > 6) {
			}

		}

		if (!(AppUtils
				.decodeCode(
						AppUtils.getPrefString("PREFERENCES_UNIQUE_CODE")))
				.equals(inputCode)) {
			if (fullVersion) {
				setLayout(R.layout.layout_input_wrong_code);
			} else {
				TextView tv = (TextView) Start.instance
						.findViewById(R.id.textView_wrong_code);
				tv.setText(R.string.MAINTEXT_UNLOCK_FAILED);
				tv.setVisibility(View.VISIBLE);

				Button bt = (Button) Start.instance
						.findViewById(R.id.button_confirm_code);
				bt.setText(R.string.MENUITEM_UNLOCK_TRY_AGAIN);
			}
		} else {
			inputCode = "";
			AppUtils.setPref(
					"PREFERENCES_GAME_UNLOCKED",
					Boolean.valueOf(true));

			setLayout(R.layout.layout_unlocked);
			try {
				// The inbox is only read with silent sending on, GameFlags.vibrateOn (cleared in
				// onCreate when read-SMS permission is removed) and an SMS marked as sent. The
				// scan stops at the first body checkUnlockSms accepts, and any failure is only
				// logged.
				if ((autoSendEnabled) &&
						(GameFlags.vibrateOn) &&
						(AppUtils
								.getPrefBoolean("PREFERENCES_SMS_WAS_SENT",
										false))) {

					AppUtils.e("********* Read SMS from inbox 3 *********");
					Uri uri = Uri.parse("content://sms/inbox");
					Cursor cursor = Start.instance
							.getContentResolver().query(
									uri, null, null, null,
									null);
					while (cursor.moveToNext()) {
						String subject = cursor
								.getString(cursor
										.getColumnIndex("body"));
						AppUtils.e(" SMS content :"
								+ subject);

						if (AppUtils
								.checkUnlockSms(subject)) {
							break;
						}
					}
				}
			} catch (Exception e) {
				AppUtils.e("********* Read SMS from inbox : Exception: 3 "
						+ e);
			}

			TrackingEvents.sendPriceEvent();
		}
	}

	private boolean canGoBack() {
		return false;
	}

	/**
	 * Back-key handling by current screen. Every path returns false, including the early returns.
	 */
	final boolean handleKeyBack() {
		AppUtils.e("********** StartSMSDemo: onKeyBack() ********** currentLayoutID = "
				+ currentLayoutId);

		switch (currentLayoutId) {
		// ******* layout_will_play_demo ****** press back
		case R.layout.layout_will_play_demo:

			setLayout(getInitialLayout());
			break;
		// ******* layout: layout_demo_ended ****** press back
		case R.layout.layout_demo_ended: {
			billingReady = true;
			showDemoEndedDialog();
		}
			break;
		// ******* layout: layout_input_code ****** press back
		case R.layout.layout_input_code: {
			codeInputState = -2;
			inputCode = "";
			setLayout(getInitialLayout());
		}
			break;

		// ******* layout: layout_unlocked, layout_unlocked_silent ****** press
		// back
		case R.layout.layout_unlocked:
		case R.layout.layout_unlocked_silent: {
			startFullGame2();

			try {
				Start.instance
						.unregisterReceiver(Start.smsReceiver);
				Start.isSmsReceiverRegistered = false;

			} catch (Exception e) {
				AppUtils.e("********* button_play_full_game: Cannot unregisterReceiver: Exception: "
						+ e);
			}
		}
			break;
		case R.layout.layout_input_wrong_code: {
			setLayout(R.layout.layout_input_code);
		}
			break;
		// ******* layout: layout_main_menu ****** press back
		case R.layout.layout_main_menu:

		case R.layout.layout_install:
		// ******* layout: layout_game_not_available ****** press back
		case R.layout.layout_sms_sent_sucess:
		case R.layout.layout_sms_game_not_available: {
			if (fullVersion) {
				Start.instance.exitGame();
			} else {
				billingReady = true;
				showDemoEndedDialog();
			}
		}
			break;

		// ******* layout: layout_sms_sent_failed ****** press back
		case R.layout.layout_sms_sent_failed:
		case R.layout.layout_sms_sent_sucess_igp: {
			if ((!SMS.igpShowing) && (!fullVersion)) {
				billingReady = true;
				showDemoEndedDialog();

			} else
				Start.instance.exitGame();
		}

		break;
		case R.layout.layout_sms_wait_unlock: {
			if (fullVersion) {
				Start.instance.exitGame();
			} else {
				billingReady = true;
				showDemoEndedDialog();

			}
		}
			break;
		// Outside the full version this case falls through to the home-screen case below, since
		// break sits inside the if.
		case R.layout.layout_operator:
			if (fullVersion) {
				Start.instance.exitGame();
				break;
			}
		// ******* layout: layout_gameloftlogo ****** press back
		// open home menu
		case R.layout.layout_gameloftlogo:
		case R.layout.layout_language_selection: {
			// request open home menu
			Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
			Start.instance.startActivity(i);

		}
			break;
		case R.layout.layout_age_gate:
		case R.layout.layout_confirm_resetage:
		// These screens refuse back and only show a short toast.
		case R.layout.layout_sms_sending: {
			// CANNOT BACK IN SENDINGSMS
			Toast.makeText(Start.instance.getApplicationContext(),
					Start.instance.getString(
							R.string.CANNOT_BACK),
					Toast.LENGTH_SHORT).show();
		}
			break;
		// ******* layout: layout_sms_buy_menu ****** press back
		case R.layout.layout_sms_buy_menu:

			// Without the confirm popup, the buy menu falls through to the popup case.
			if (confirmPopupEnabled) {
				// ******************* confirm popup feature ****
				setLayout(R.layout.layout_confirm_popup);
				break;
			}
		case R.layout.layout_confirm_popup:
			updateBackInSmsBuyMenu();
			break;
		case R.layout.layout_country_selection:
			countryBackPending = false;
			// Back from the narrowed country list redraws the full list; after a cancel the backup
			// profiles are restored and the recovery note shown.
			if (countrySelectionPending) {
				countrySelectionPending = false;
				setLayout(R.layout.layout_country_selection);
			} else if (cancelled) {
				if (profileManager.getAltBackupProfile() != null) {
					if (useTnbPromo) {
						profileManager
								.setStandardProfile(profileManager
										.getBackupProfile());
					}
					profileManager
							.setCurrentProfile2(profileManager
									.getAltBackupProfile());
				}
				cancelled = false;

				setLayout(R.layout.layout_note_recovery);
			} else if (fullVersion) {
				Start.instance.exitGame();
			} else {
				setLayout(getInitialLayout());
			}

			break;
		// When getAction routed straight to carriers, back leaves the flow; otherwise it returns
		// to country selection.
		case R.layout.layout_carrier_selection: {
			if (getAction() == 3)
				setLayout(getInitialLayout());
			else
			{
				setLayout(R.layout.layout_country_selection);
				if (cancelled) {
					carrierBackPending = false;
				}
			}

		}
			break;
		// ******* layout: layout_join_glclub ****** press back
		case R.layout.layout_join_glclub:
			setLayout(R.layout.layout_sms_buy_menu);
			break;
		// ******* layout: layout_glclub_tyc ****** press back
		case R.layout.layout_glclub_tyc:
			setLayout(R.layout.layout_sms_buy_menu);
			break;
		// ******* layout: layout_glclub_more_tyc ****** press back
		case R.layout.layout_glclub_more_tyc:
			setLayout(R.layout.layout_glclub_tyc);
			break;
		case R.layout.layout_sms_confirm: {
			// && binds tighter than ||, so any country other than the United Kingdom returns to
			// the buy menu.
			if ((!SMS.igpShowing) && (!ProfileSettings.adsShowing)
					|| (!getProfileField(2)
							.equalsIgnoreCase("United Kingdom")))
				setLayout(R.layout.layout_sms_buy_menu);
			else
				returnToFullGame();
		}
			break;
		// ******* layout: layout_recover_igp ****** press back
		case R.layout.layout_recover_igp_mo:
		case R.layout.layout_recover_igp: {
			setLayout(R.layout.layout_main_menu);
		}
			break;
		// ******* layout: layout_note_recovery ****** press back
		case R.layout.layout_note_recovery: {
			if (!fullVersion) {
				setLayout(R.layout.layout_main_menu);
			} else {
				setLayout(R.layout.layout_input_code);
			}
		}
			break;
		// ******* layout: layout_help ****** press back
		case R.layout.layout_help: {
			AppUtils.e(" DemoUnlock.isGetUnlockGame  "
					+ UnlockState.launchedFromGame);
			// In the full version, back from help returns to the game for the airtel unlock
			// request, and to the code input when help was opened from there.
			if (fullVersion) {
				if ((airtelFlow) && (UnlockState.launchedFromGame)
						&& (UnlockState.unlockState == 5)) {
					returnToFullGame();

					return false;
				}
				if (previousLayoutId == R.layout.layout_input_code)
					setLayout(R.layout.layout_input_code);
				else
					setLayout(getInitialLayout());
			} else {

				setLayout(getInitialLayout());
				return false;
			}
		}
			break;
		case R.layout.layout_legal: {
			if (fullVersion && airtelFlow
					&& UnlockState.launchedFromGame && UnlockState.unlockState == 3) {
				returnToFullGame();
				return false;
			}
			// Back from legal: IGP or ads acceptance returns to the main menu, the airtel or
			// airplane flows go to help, and the rest go to the buy menu.
			if ((SMS.igpShowing && SMS.igpState == 3)
					|| (ProfileSettings.adsShowing && ProfileSettings.adsState == 3))
				setLayout(R.layout.layout_main_menu);
			else if ((airtelFlow || airplaneModeOn) && (!cancelled && !legalPending))
				setLayout(R.layout.layout_help);
			else {
				legalPending = false;
				setLayout(R.layout.layout_sms_buy_menu);}
		}
		break;
		case R.layout.layout_legal_glclub: {
			if (airplaneModeOn) {
				setLayout(R.layout.layout_help);
			} else {
				setLayout(R.layout.layout_sms_buy_menu);
			}
		}
		break;
		case R.layout.layout_wrong_age: {
			setLayout(R.layout.layout_age_gate);
		}
			break;
		}
		return false;
	}

	/**
	 * Back from the buy menu, based on the cached action. For actions 1 and 2 both first branches
	 * lead to carrier selection while no carrier is fixed, and country selection once one is.
	 */
	final void updateBackInSmsBuyMenu() {
		AppUtils.e("update_back_in_layout_sms_buy_menu "
				+ getAction());
		switch (getAction()) {

		case 1:
		case 2: {

			if ((carrierList.size() > 1)
					&& (!carrierSelectionDone))
			{
				setLayout(R.layout.layout_carrier_selection);
			} else if (!carrierSelectionDone) {
				setLayout(R.layout.layout_carrier_selection);
			} else
				setLayout(R.layout.layout_country_selection);

		}
			break;
		case 3: {
			setLayout(R.layout.layout_carrier_selection);

		}
			break;
		case 4: {
			// When IGP already accepted the terms, or the two-click ads flow is active, back
			// leaves the game instead.
			if (
			(SMS.igpShowing&&legalAccepted)
					|| (adsEnabled
							&& (ProfileSettings.adsShowing == true)
							&& (Start.instance
									.getResources()
									.getBoolean(
											R.integer.is_use_two_click_flow_for_TnB_Ads)))) {

				Start.instance.exitGame();
			} else {
				if (previousLayoutId == R.layout.layout_country_selection
						|| previousLayoutId == R.layout.layout_carrier_selection) {
					setLayout(previousLayoutId);

				} else if (carrierBackPending) {
					setLayout(R.layout.layout_carrier_selection);

				} else if (countryBackPending) {
					setLayout(R.layout.layout_country_selection);

				} else {

					setLayout(getInitialLayout());
				}

			}
		}
			break;

		default:
			setLayout(getInitialLayout());
			break;
		}
	}

	/**
	 * Sends the unlock SMS or asks first. With sendSingleSms it only marks the SMS sent with field
	 * 7 as billing type and shows success.
	 */
	final void continueAfterSms() {

		if (GameFlags.sendSingleSms) {
			AppUtils.setPref(
					
					"PREFERENCES_SMS_WAS_SENT",
					Boolean.valueOf(true));
			AppUtils.setPref(
					
					"PREFERENCES_BILL_TYPE",
					getProfileField(7));

			setLayout(R.layout.layout_sms_sent_sucess);
		}
		else if (!directStart) {
			// Promo builds outside IGP whose field 17 is not "255" ask through dialog 5, except
			// South Asia, which sends directly, and a cancelled flow, which goes through
			// handleBillingType.
			if (useTnbPromo
					&& !SMS.igpShowing
					&& !getProfileField(17)
							.equalsIgnoreCase("255")) {
				if (cancelled) {
					handleBillingType();
				} else {
					if (isSouthAsiaCountry()) {
						Start.isPromoFlow = (false);
						Start.instance
								.sendUnlockSms();
					} else {
						Start.instance
								.showDialog(5);
					}
				}
			} else {
				Start.isPromoFlow = (false);
				Start.instance.sendUnlockSms();
			}
		} else {
			Start.isPromoFlow = (false);
			Start.instance.sendUnlockSms();
		}
	}

	/**
	 * Decides whether the age question may be shown. "ALL" or an empty list allow all, and an
	 * empty SIM country is allowed. Example: "BR,MX" with SIM "mx" gives true, with "ar" false;
	 * entries are not trimmed, so "BR, MX" never matches MX.
	 */
	public static boolean isCountryAllowed() {
		boolean result_is_included = true;

		if (allowedCountries
				.equalsIgnoreCase("ALL")
				|| allowedCountries
						.equals("")) {
			result_is_included = true;

		} else {
			String[] countries = allowedCountries
					.split(",");

			String current_country = WrapperUtils
					.getSimCountry();
			if (!current_country.equals("")) {

				AppUtils.e("Utils.getSimCountry() "
						+ current_country);

				int i = 0;
				for (i = 0; i < countries.length; i++) {
					if (countries[i]
							.equalsIgnoreCase(current_country)) {
						result_is_included = true;

						break;
					}

				}
				if (i == countries.length) {
					result_is_included = false;

				}

			}

		}
		return result_is_included;
	}

	/**
	 * Validates and stores the age-gate input. Missing gender, or an empty, "0" or "00" age, shows
	 * the wrong-age screen; a valid entry is tracked, saved and the flow moves on.
	 */
	final void submitAge() {
		EditText tv = (EditText) Start.instance.findViewById(R.id.editText_Age);
		CheckBox chk_male=(CheckBox)Start.instance.findViewById(R.id.chk_Male);
		CheckBox chk_female=(CheckBox)Start.instance.findViewById(R.id.chk_Female);

		if(chk_male.isChecked())
			menuCount=1;
		else if (chk_female.isChecked()) menuCount=2;
		else menuCount=0;

		// Age is missing or zero
		if(TextUtils.isEmpty(tv.getText())||tv.getText().toString().equalsIgnoreCase("0")||tv.getText().toString().equalsIgnoreCase("00")) ageEmpty=true;
		else ageEmpty=false;
		if(menuCount==0) genderSelected=false;
		else genderSelected=true;

		if((ageEmpty==true)||(genderSelected==false)){
			setLayout(R.layout.layout_wrong_age);	}
		else
		{
			// parseInt throws on a field that is not all digits.
			int age = Integer.parseInt(tv.getText().toString());
			ageEntry = "";
			isMale = false;
			isFemale = false;

			TrackingEvents.sendSessionEvent(age, menuCount);
			AppUtils.setPref("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
			// When games share the age, the wrapper stores it; otherwise UnlockState does.
			if (keywordText != null
					&& !keywordText
					.equalsIgnoreCase("")) {
				WrapperUtils.setAge(age);
			} else {
				UnlockState.setAge(age);
			}
			WrapperUtils.setGender(menuCount);

			if (adsEnabled) {
				UnlockState.saveUserGender(menuCount);
			}

			// A request from the game or a push ad returns to the running game, or starts the full
			// game when none runs.
			if (UnlockState.requestFromGame
					|| UnlockState.requestFromPushAds) {
				UnlockState.requestFromGame = false;
				UnlockState.requestFromPushAds = false;

				if (javax.microedition.midlet.MidletActivity.runningMidlet != null)
				{
					returnToFullGame();
				} else {
					startFullGame2();
				}
			} else {
				if (ageGateEnabled
						|| (AppUtils.getPrefFlag("PREFERENCES_GAME_UNLOCKED"))) {
					startFullGame2();
				} else {
					setLayout(R.layout.layout_main_menu);
				}
			}
		}
	}

	/**
	 * Shows dialog 0 once; contentProviderReady blocks repeats.
	 */
	private void showDemoEndedDialog() {
		if (!contentProviderReady) {
			contentProviderReady = true;
			Start.instance.showDialog(0);
		}
	}


    /**
     * Drawable ids found by name in onCreate and restoreLayout, 0 when missing. The logo helpers
     * clear them after first use so each logo shows once.
     */
    private static int operatorLogoId;
    private static int solsatraLogoId;
    /**
     * Holds the remaining demo time in milliseconds saved by pauseDemo, despite its name;
     * resumeDemo clears it.
     */
    public static long elapsedTime;
    public static String getLanguageCode() {
        return currentSmsText;
    }

    /**
     * Stops the demo clock while the game is paused, only outside ads mode and while a demo runs.
     * Example: duration 300000 ms started 120000 ms ago leaves 180000 ms.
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
     * Reposts the demo end after a pause, at least one second later. demoStartOffset moves back so
     * a new pause finds the same remainder: with 300000 total and 180000 left it becomes now minus
     * 120000.
     */
    public static void resumeDemo() {
        AppUtils.log("SMSModel: ResumeDemo remainTime: " + hasRemainTime + " TnB+Ads is avalable =  " + isAdsAvailable);
        if (!fullVersion || hasRemainTime) {
            if (!adsEnabled || !isAdsAvailable) {
                if (handler != null) {
                    if (isDemoPaused) {
                        AppUtils.log("SMSModel: ResumeDemo remainTime: " + elapsedTime);
                        if (elapsedTime > 1000) {
                            handler.postDelayed(demoEndTask, elapsedTime);
                            demoStartOffset = SystemClock.elapsedRealtime() - (AppUtils.getDemoDuration(demoTime) - elapsedTime);
                        } else {
                            handler.postDelayed(demoEndTask, 1000);
                        }
                        elapsedTime = 0;
                        isDemoPaused = false;
                    }
                }
            }
        }
    }

    /**
     * Only carrier types 1, 7 and 8 count as supported.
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

    /**
     * These wrappers key the cached profiles by countryCode3; isPrimaryProfileValid also sets
     * hasCachedProfile on a hit.
     */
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

    /**
     * Joins five app properties with ':' in a fixed order; a missing property shows as "null".
     */
    public static String getGameIdentifier() {
        String gameIdentifier = javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "GAME-PRODUCT-ID");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "GAME-GGI");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDlet-Version");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "GAME-PLATFORM");
        gameIdentifier += ":";
        gameIdentifier += javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "GAME-SHOP");
        return gameIdentifier;
    }

    /**
     * True when the club buy screen has text, taken from the club profile's field (14, 4) or its
     * shared text, or from the current profile when there is no club profile.
     */
    public static boolean hasGlclubBuyScreen() {
        String textGlclubBuyScreen = null;
        if(profileManager.getGlclubProfile()!= null ) {
            textGlclubBuyScreen = profileManager.getGlclubProfile().getProperty(14, 4);
            if (textGlclubBuyScreen == null || textGlclubBuyScreen.equals("") || textGlclubBuyScreen.equals("null")) {
                String profileStandardLegal = profileManager.getGlclubProfile().getProperty(18);
                if (profileStandardLegal != null && (!profileStandardLegal.equalsIgnoreCase("null") && !profileStandardLegal.equalsIgnoreCase(""))) {
                    textGlclubBuyScreen += profileManager.getProfileText(profileStandardLegal, "unlock_glclub_buy_screen", "any", countryCode);
                }
            }
        } else if (profileManager.getCurrentProfile() != null){
            textGlclubBuyScreen = profileManager.getCurrentProfile().getProperty(14, 4);
        }

        return textGlclubBuyScreen != null && !textGlclubBuyScreen.equals("") && !textGlclubBuyScreen.equals("null");
    }

    /**
     * Shows the second part of the tagged club text stored under the profile id plus
     * "_GLClubText", read as ISO-8859-1.
     */
    private void fixGlclubText() {
        SmsProfile profile = profileManager.getCurrentProfile();
        if (profile == null) {
            // we have not operator detected yet, return to operator detection
            selectCountry();
            return;
        }
        String glclubText = profile.getProperty(0) + "_GLClubText";
        String glclubMoreText = AppUtils.readTaggedText(glclubText, "iso-8859-1", "<glclub_more_legal>")[1];
        TextView textView = (TextView) Start.instance.findViewById(R.id.textView_more_tyc_glclub_text);
        textView.setText(Html.fromHtml(formatDescription(glclubMoreText)));
    }

    /**
     * Without a SIM country, and before the flags are initialised, the failure screen is shown;
     * otherwise the promo flow sends the unlock SMS.
     */
    final void checkSimAndShowFailure() {
        TelephonyManager tMgr = (TelephonyManager) Start.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileCountryCode = tMgr.getSimCountryIso();
        if (mobileCountryCode.equals("") && !GameFlags.initialized) {
            setLayout(R.layout.layout_sms_sent_failed);
        } else {
            Start.isPromoFlow = true;
            Start.instance.sendUnlockSms();
        }
    }

    /**
     * Parses field 10 as a number after turning ',' into '.', so "1,99" gives 1.99. Text that is
     * not a number leaves 0; only NumberFormatException is caught, so a null field throws.
     */
    public static float getPriceValue() {
        SmsProfile profile = profileManager.getCurrentProfile();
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
     * Reads the IGP code from the app properties when Start is an Activity, else from the saved
     * preference, and saves any non-null result for later.
     */
    public static String getIgpCode() {
        String igpCode = null;
        if (Start.instance instanceof Activity) {
            igpCode = javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "GAME-IGP-CODE");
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

    /**
     * One country skips the country screen and goes straight to its carriers; an empty list throws
     * at get(0).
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
     * Returns the first profile country whose ISO code matches the SIM country, or null.
     */
    private Country findCountryByCode() {
        ArrayList profiles = profileManager.getProfileList();

        if (countryCode2 != null) {
            SmsProfile child = null;
            for (Iterator i = profiles.iterator(); i.hasNext();) {
                child = (SmsProfile) i.next();
                Country c = child.getCountryProfile();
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
            // The logo is looked up by name in the resource package, so a game can supply its own
            // drawable.
            logoOperatorLogo.setImageResource(Start.instance.getResources().getIdentifier("operator_logo", "drawable", resourcePackage));
            scheduleLayoutOnce(R.layout.layout_gameloftlogo, logoDisplayMillis);
        } else if (!WrapperUtils.isAGLBuild) {
            setLayout(R.layout.layout_gameloftlogo);
        }
    }

    /**
     * Shows the loading screen after the logo once, then directly while loading has not been
     * shown.
     */
    private void fixLoadingScreen() {
        AppUtils.log(" m_iSolsatra_Logo_Id " + solsatraLogoId);
        if (solsatraLogoId != 0) {
            solsatraLogoId = 0;
            scheduleLayoutOnce(R.layout.layout_loading, logoDisplayMillis);
        } else if (!isLoadingShown) {
            setLayout(R.layout.layout_loading);
        }
    }

    /**
     * Fills the legal screen from field (14, 1). In promo builds a blank field falls back to the
     * shared unlock_tnc text with price and short code filled in. The localized override may
     * replace it from getLegalTextFromDb.
     */
    private void fixLegalText() {
        AppUtils.log(" fixLegalText ");
        if (profileManager.getCurrentProfile() == null) {
            // we have not operator detected yet, return to operator detection
            selectCountry();
            return;
        }

        TextView textView = (TextView) Start.instance.findViewById(R.id.textView_legal_text);
        String textLegalTextGameCountry = "rowan tnc text:14...." + digpManager.getLocale().getLanguage();
        String textLegalTextUtil = "rowan tnc text util.lang  " + IGP.selectedLocaleIndex;
        String text = getProfileText(14, 1);
        AppUtils.log("Get Legal buy Property " + text + " s_SMSProfileManager.isInfoInvalid(text) " + profileManager.isBlank(text) + " useTnBPromo " + useTnbPromo);
        if (profileManager.isBlank(text) && useTnbPromo) {

            String str14 = profileManager.getCurrentProfile().getProperty(18);
            String str4 = countryCode;
            if (TextUtils.isEmpty(str4)) {
                str4 = digpManager.getLocale().getLanguage();
            }
            text = profileManager.getProfileText(
                    str14,
                    "unlock_tnc",
                    "any", str4);
            AppUtils.log("Get Legal in text list " + text);
            String str4Price = profileManager.getCurrentProfile().getProperty(4);
            String str12ShortCode = getProfileField(12);
            if ((str4Price != null) && (!str4Price.equalsIgnoreCase(""))) {
                text = text.replace("<formatted_price>", str4Price);
            }

            if ((str12ShortCode != null) && (!str12ShortCode.equalsIgnoreCase(""))) {
                text = text.replace("<shortcode>", str12ShortCode);
            }
        }
        if (isLegalOverride && isLegalTextEnabled) {
            if (useTnbPromo) {
                if (SMS.igpShowing) {
                    text = getLegalTextFromDb(text);

                    textLegalTextGameCountry = "rowan tnc text:" + text;

                }
            } else {
                text = getLegalTextFromDb(text);

                textLegalTextGameCountry = "rowan tnc text:" + text;

            }
        }


        // Bulleted text reads better left-aligned.
        if (text.indexOf("(BULLET)") != -1) {
            textView.setGravity(Gravity.LEFT);
        }
        text = formatDescription(text);
        // Newlines become <BR> after formatDescription because Html.fromHtml ignores plain line
        // breaks.
        String text4 = text.replaceAll("\n", "<BR>");
        textView.setText(Html.fromHtml(text4));
    }

    /**
     * Fills the cost warning of the buy menu. In promo builds it stays visible only for Denmark
     * and Sri Lanka; the other South Asian countries show it in the region view with a "* "
     * prefix. Promo builds also put the standard and promo prices on the buy button.
     */
    private void fixCostWarning() {
        AppUtils.log(" useTnBPromo " + useTnbPromo + "  isPromoState " + isPromoState);
        if (profileManager.getCurrentProfile() == null) {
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

        if (useTnbPromo && (!(getProfileField(2).equalsIgnoreCase("Denmark") || getProfileField(2).equalsIgnoreCase("Sri Lanka")) || text == null)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(text));
        }

        if (isSouthAsiaCountry() && !getProfileField(2).equalsIgnoreCase("Sri Lanka")  ) {
            textViewIndia.setText(Html.fromHtml("* " + text));
            textView.setVisibility(View.GONE);
        } else {
            textViewIndia.setVisibility(View.GONE);
        }

        if (useTnbPromo) {
            SmsProfile std = profileManager.getStandardProfile();
            if (std == null) {
                AppUtils.log("s_SMSProfileManager.getStandardProfile() == null");
                // A missing standard profile leaves no price to compare, so the store opens
                // instead.
                openWapStore();
                return;
            } else {
                Button btnGetGame = (Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed);
                String originText = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
                String formattedPriceStandard = profileManager.getStandardProfile().getProperty(4);
                String textPriceStandard = originText +"\n" + formattedPriceStandard;
                String formattedPricePromo = profileManager.getCurrentProfile().getProperty(4);
                AppUtils.log(" formattedPriceStandard = " + formattedPriceStandard + "  formattedPricePromo " + formattedPricePromo);

                SmsProfile profileNew;
                if (SMS.igpShowing) {
                    profileNew = profileManager.getDigpProfile();
                } else {
                    profileNew = profileManager.getCurrentProfile();
                }

                if (!isWapProfile(profileNew)) {
                    setPromoPriceForButton(btnGetGame, textPriceStandard, formattedPriceStandard, formattedPricePromo);
                }
            }

        }
    }

    /**
     * Builds the buy-screen text with a trailing touch hint for the legal or buy screen. Blank
     * text, or Denmark, falls back to the default buy string with price and taxes unless the
     * localized override is on.
     */
    public static String getBuyText2() {
        if (!WrapperUtils.hasGameLanguage()) {
            if (ageGateEnabled2) {
                countryCode = "EN";
            }
        }
        AppUtils.log("******************** getBuyText() ******************* s_currentGameLanguage " + countryCode + " useTnBPromo " + useTnbPromo);


        SmsProfile profileNew;
        if (useTnbPromo) {
            profileNew = profileManager.getDigpProfile();
        } else {
            profileNew = profileManager.getCurrentProfile();
        }

        if (profileNew == null) {
            // we have not operator detected yet, return to operator detection
            AppUtils.log("getBuyText() profile is null ");
            return "";
        }
        if (isWapProfile(profileNew)) {
            return "";
        }

        if (profileNew.getProperty(3).substring(0, 3) != null) {
            if (profileNew.getProperty(3).substring(0, 3).equalsIgnoreCase("SFR")) {
                return "";
            }
        }
        Resources res = Start.instance.getResources();
        if (!TextUtils.isEmpty(countryCode)) {
            res = getLocalizedResources(countryCode);
        }
        String buyText = null;
        if (AppUtils.getBooleanPref("PREFERENCES_SMS_WAS_SENT", false)) {
            buyText = profileNew.getProperty(14, 3);
        }
        if (profileManager.isBlank(buyText)) {
            buyText = profileNew.getProperty(14, 2);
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
                        textGlclubBuyScreen = profilePrimary.getProperty(0);
                        profileLanguage = profilePrimary.getProperty(14, 0);
                    } else {
                        SmsProfile profileCached = AppUtils.loadSwitchedProfile(getSecondaryProfileKey());
                        textGlclubBuyScreen = profileCached.getProperty(0);
                        profileLanguage = profileCached.getProperty(14, 0);
                    }
                }

                if (Start.getProfileType().equalsIgnoreCase("1") || (Start.getProfileType().equalsIgnoreCase("2") && (!profileNew.getProperty(0).equalsIgnoreCase(textGlclubBuyScreen) || (profileNew.getProperty(0).equalsIgnoreCase(textGlclubBuyScreen) && !language.equalsIgnoreCase(profileLanguage))))) {
                    String legalId = profileNew.getProperty(0);
                    String buyLanguage = countryCode;
                    if (TextUtils.isEmpty(buyLanguage)) {
                        buyLanguage = digpManager.getLocale().getLanguage();
                    }
                    buyText = profileManager.getBuyScreenText(legalId, buyLanguage);
                    buyText = buyText.replace("<formatted_price>", profileNew.getProperty(4));
                }
            }
        }

        buyText = formatDescription(buyText);
        if (profileManager.isBlank(buyText) || profileNew.getProperty(2).equalsIgnoreCase("Denmark")) {
            if (!isLegalOverride) {
                buyText = res.getString(R.string.MAINTEXT_BUY_FULL_VERSION);
                if (profileNew.getProperty(5) != null && profileNew.getProperty(5).equalsIgnoreCase("1")) {
                    buyText = buyText + " " + res.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                }
                buyText = (String) formatPrice(buyText, profileNew.getProperty(10), profileNew.getProperty(4));
            }
        }
        // A final '.' is added when missing; an empty text throws here.
        if(buyText.charAt(buyText.length()-1) != '.') {
            buyText = buyText + ".";
        }


        Resources res1 = getLocalizedResources(WrapperUtils.getGameLanguage());
        if (profileNew.getProperty(2).equalsIgnoreCase("Germany") || profileNew.getProperty(2).equalsIgnoreCase("Austria") || profileNew.getProperty(2).equalsIgnoreCase("Denmark") || SMS.isStartFlagSet()) {
            if (!SMS.isStartFlagSet()) {
                buyText += " | " + res1.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
                SMS.touchLegalText = res1.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
            } else {
                String priceBeforeAge = profileNew.getProperty(4);
                buyText = res1.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
                String confirmText = res1.getString(R.string.MENUITEM_BUY_NOW_CONFIRM);
                // The confirm text drops the last three characters of the formatted price, so a
                // seven-character price keeps four.
                int delta = priceBeforeAge.length() - 3;
                confirmText += " " + profileNew.getProperty(10) + " " + priceBeforeAge.substring(0, delta) + res1.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                SMS.touchLegalText = confirmText;
            }
        } else {
            buyText = buyText + " | " + res1.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
        }

        return buyText;
    }

    /**
     * Price line of the DIGP profile in promo builds, else the current one, with taxes from the
     * default resources; missing or WAP profiles give "".
     */
    public static String getPriceText3() {
        AppUtils.log("******************** getPriceText() *******************");
        SmsProfile profileNew;
        if (useTnbPromo) {
            profileNew = profileManager.getDigpProfile();
        } else {
            profileNew = profileManager.getCurrentProfile();
        }

        if (profileNew == null) {
            // we have not operator detected yet, return to operator detection
            AppUtils.log("getPriceText() profile is null ");
            return "";
        }

        if (isWapProfile(profileNew)) {
            return "";
        }

        String formPrice = profileNew.getProperty(4);
        String buyText = (String) formatPrice("(PRICE)", profileNew.getProperty(10), formPrice);
        if (getProfileField(2).equalsIgnoreCase("Bangladesh")) {
            buyText += " +(VAT,SD & SC)";
        } else if (profileNew.getProperty(5) != null && profileNew.getProperty(5).equalsIgnoreCase("1")) {
            buyText += " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);

        }

        return buyText;
    }

    /**
     * Price from field 4 put into "(PRICE)", without any tax suffix.
     */
    public static String getPriceTextWithoutTaxes2() {
        AppUtils.log("******************** getPriceTextWithoutTaxes() *******************");
        if (profileManager.getCurrentProfile() == null) {
            // we have not operator detected yet, return to operator detection
            return "";
        }
        if (isWapProfile(profileManager.getCurrentProfile())) {
            return "";
        }
        String formPrice = getProfileField(4);
        String buyText = (String) formatPrice("(PRICE)", getProfileField(10), formPrice);
        return buyText;
    }

    private void fixPlayDemoText() {
        TextView playNowText = (TextView) Start.instance.findViewById(R.id.textView_play_demo);

        // Example: a demo duration of 120000 ms puts "120" plus the seconds label into the '$' of
        // the play text.
        playNowText.setText(replaceDollar(Start.instance.getString(R.string.MAINTEXT_PLAY_GAME), String.valueOf(AppUtils.getDemoDuration(demoTime) / 1000) + Start.instance.getString(R.string.MAINTEXT_SECOND)));


        getButtons().add((Button) Start.instance.findViewById(R.id.button_play_demo_now));
    }

    private void applySelectedCountry() {
        fixCarrierButtons(operator);
    }


    /**
     * Fills the country screen with buttons sorted by name, skipping International. With a
     * detected country only it and an Others button (id 222) appear; after Others, every country
     * except the detected one.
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

            if (countryf.getCountryName().equalsIgnoreCase("International")) // You should ignore here the International country
            {
                isInternational = true;
                continue;
            }
            AppUtils.log(" country.getCountryName() = " + countryf.getCountryName());
            button = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, llCountryList, false);
            button.setText(countryf.getCountryName());
            // Ids run from 5445 upward and the Country is the tag.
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
        // The fixed other-countries button stays when the full list is shown and a WAP option or
        // International exists; otherwise it is hidden.
        if ((((found != null) && countrySelectionPending) || (found == null))
                && (Start.instance.getResources().getBoolean(R.integer.useWAPOptionInCountrySelection) || isInternational)) {
            getButtons().add((Button) Start.instance.findViewById(R.id.button_other_countries));
        } else {
            Button btnOtherCountry = (Button) Start.instance.findViewById(R.id.button_other_countries);
            btnOtherCountry.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the code input. In the full version, help and new-code buttons appear only after an
     * SMS was sent, and the new-code button is hidden while smsSent. A code saved by onPause is
     * put back.
     */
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


	/**
	 * Builds the demo-ended screen: insert-code after an SMS was sent, else get-the-game, plus
	 * support in the airtel flow and the ads buy button when ads are available. The price-bearing
	 * variant rebuilds the buy button text.
	 */
	private void showDemoEnded()
	{
		if(AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false))
		{
			getButtons().add((Button) Start.instance.findViewById(R.id.button_insert_code));
			hideButton(R.id.button_get_the_game);
			if(adsEnabled){
				hideButton(R.id.button_get_the_game_ads);
			}
		}
		else
		{
			getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game));
			hideButton(R.id.button_insert_code);
		}

		if(!airtelFlow){
			hideButton(R.id.button_support);
		}else{
			TextView txtDemoEnded = (TextView) Start.instance.findViewById(R.id.textView_demo_ended);
			String demoEndedText = Start.instance.getString(R.string.MAINTEXT_DEMO_ENDED);
			txtDemoEnded.setText(!AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) ? demoEndedText + "\n\n" + getBuyText3() : demoEndedText);
			((Button) Start.instance.findViewById(R.id.button_support)).setText(Start.instance.getString(R.string.MENUITEM_SUPPORT_AIRTEL));
			getButtons().add((Button) Start.instance.findViewById(R.id.button_support));
		}

		if(adsEnabled && !airplaneModeOn){
			if(isAdsAvailable){
				getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game_ads));
				hideButton(R.id.button_get_the_game);
			}else{
				hideButton(R.id.button_get_the_game_ads);
				getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game));
			}
		}else{
			hideButton(R.id.button_get_the_game_ads);
		}

		if(airplaneModeOn){

			Button getTheGameButton = (Button) Start.instance.findViewById(R.id.button_get_the_game);

			SmsProfile profile =null;

			if(useTnbPromo && SMS.igpShowing) {
				profile = profileManager.getDigpProfile();
			}
			else { 
				profile = profileManager.getCurrentProfile();
			}

			String priceText ="";

			String contryCodeString="";
			if(profile != null){
				if(!isWapProfile(profile)){
					String fullPrice = profile.getProperty(4);
					priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), fullPrice);

					if(countryCode!=null &&  !countryCode.equalsIgnoreCase("")){
						contryCodeString = getPriceText2( countryCode);
					}else{						
						contryCodeString = getPriceText2(digpManager.getLocale().getLanguage());
					}

					if(contryCodeString!=null && !contryCodeString.equalsIgnoreCase("null")){
						priceText = priceText + contryCodeString;
					}
				}
			}else {
				AppUtils.log("profile is null ");
			}

			String text = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
			SpannableString ss = null; 

			if(priceText!=null &&!priceText.equalsIgnoreCase("") ){											
				// The label is drawn twice as large and the price at three quarters.
				ss = new SpannableString(text + "\n" + priceText );						
				ss.setSpan(new RelativeSizeSpan(2f), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new RelativeSizeSpan(.75f), text.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  

				getTheGameButton.setText(ss);

				if(useTnbPromo){

					if(profileManager.getStandardProfile() == null)
						AppUtils.log("s_SMSProfileManager.getStandardProfile() == null");
					String fullPriceTxt = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
					String formattedPriceStandard = profileManager.getStandardProfile().getProperty(4);
					String s1 = fullPriceTxt + "\n" + formattedPriceStandard;
					String formattedPricePromo = profileManager.getCurrentProfile().getProperty(4);
					AppUtils.log(" formattedPriceStandard = " + formattedPriceStandard + "  formattedPricePromo " + formattedPricePromo);

					SmsProfile digpProfile =null;
					if(SMS.igpShowing) digpProfile = profileManager.getDigpProfile();
					else digpProfile = profileManager.getCurrentProfile();
					boolean wapProfile = isWapProfile(digpProfile);
					if(!wapProfile){
						setPromoPriceForButton(getTheGameButton, s1, formattedPriceStandard, formattedPricePromo);
					}
				}
			}else {
				getTheGameButton.setText(text);
			}

			if(useTnbPromo && isPromoState ){
				if(!getTheGameButton.isEnabled() || AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) || !DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())){
					hideButton(UnlockState.promoButtonId);
				}
			}else {
				hideButton(UnlockState.promoButtonId);
			}
		}

		getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
	}
		
	/**
	 * Exact match with "TR" sets directStart, which switches several screens to their second
	 * button variants; it is never cleared here.
	 */
	private static void checkTurkeyFlag()
	{
		if( SmsModel.countryCode2.equals("TR")) {
			directStart = true;
		}
	}
	

	/**
	 * Builds the age gate. When not activated with ageGateEnabled2, the first call forces English
	 * and calls setLayout again; the re-entry clears ageGateShown and runs the second branch.
	 */
	private void showAgeGate(){

			if(!WrapperUtils.isActivated() && ageGateEnabled2 && ageGateShown == false ){
				ageGateShown = true;
				countryCode = "EN";
				DigpManager.setLanguage("EN");
				setLayout(R.layout.layout_age_gate);
			}

			else{

				ageGateShown = false;

				// When an age was already sent, the gate is skipped for the main menu or the full
				// game.
				if(AppUtils.isPreferenceSet("PREFERENCES_USER_SENT_EVENT_AGE")){			

					if(!ageGateEnabled && AppUtils.isPreferenceSet("PREFERENCES_GAME_UNLOCKED")==false){
						setLayout(R.layout.layout_main_menu);					
					}else {
                    startFullGame2();						


					}

				}

				else{
					String languageShortName= countryCode;
					if(TextUtils.isEmpty(countryCode)){
						languageShortName= digpManager.getLocale().getLanguage();
					}				
					// Link helpers get "es" for the "ec" language.
					if(languageShortName.equalsIgnoreCase("ec")) languageShortName = "es";
												LinearLayout linear_layout_ask_age = (LinearLayout) Start.instance.findViewById(R.id.linear_ask_age);
						if(!isCountryAllowed()){
							if(linear_layout_ask_age != null){
							linear_layout_ask_age.setVisibility(View.GONE);
							}
						}
					//Text with clickable Link Behaviour
					String privacyLink = WrapperUtils.getPrivacyPolicyLink(languageShortName);
					String termsLink = WrapperUtils.getTermsLink(languageShortName);					
					final String licenseText = WrapperUtils.getLicenseLink(languageShortName);
					
					//Checkboxes
					CheckBox radioMale = (CheckBox) Start.instance.findViewById(R.id.chk_Male);
					radioMale.setChecked(isMale);
					
					CheckBox radioFemale = (CheckBox) Start.instance.findViewById(R.id.chk_Female);
					radioFemale.setChecked(isFemale);
					
					final EditText txtField = (EditText) Start.instance.findViewById(R.id.editText_Age);
					txtField.setOnTouchListener(new AgeFieldTouchListener(this));
					if(ageEntry!= "")
					txtField.setText(ageEntry);
					radioMale.setOnClickListener(new MaleCheckListener(this, radioFemale));
					radioFemale.setOnClickListener(new FemaleCheckListener(this, radioMale));
					
					TextView txtPrivacyPolicy = (TextView) Start.instance.findViewById(R.id.txt_Privacy_Policy);
					txtPrivacyPolicy.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtPrivacyPolicy.setOnClickListener(new StringActionClickListener(this, privacyLink));
					
					TextView txtTerms = (TextView) Start.instance.findViewById(R.id.txt_Term);					
					txtTerms.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtTerms.setOnClickListener(new ParamActionClickListener(this, termsLink));
					
					TextView txtLicense = (TextView) Start.instance.findViewById(R.id.txt_License);
					txtLicense.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtLicense.setOnClickListener(new TextActionClickListener(this, licenseText));
					
					TextView txtToGame = (TextView) Start.instance.findViewById(R.id.txt_to_play_this_game);
					if(keywordText != null && !keywordText.equalsIgnoreCase("")) {
						CharSequence to_play_text = Start.instance.getResources().getString(R.string.TO_PLAY_GAME_FOR_INDIA);
						txtToGame.setText(to_play_text.toString().replace("XXXX", keywordText));
					}
					
					getButtons().add((Button) Start.instance.findViewById(R.id.button_accept));

				}

			}

	}

	private void showWrongAge(){
		TextView txtErrorMessage = (TextView) Start.instance.findViewById(R.id.txt_wrong_age);
		getButtons().add((Button) Start.instance.findViewById(R.id.button_wrong_age));
		if(ageEmpty)			
			txtErrorMessage.setText(R.string.TEXT_AGE_INVALID);
		else if (!genderSelected)			
			txtErrorMessage.setText(R.string.TEXT_SELECT_GENDER);
	}
	
	/**
	 * Builds the main menu: buy or insert-code buttons by SMS state, the trials text and the
	 * play-demo button. It first refreshes the carrier flags, and repeats the one-time English
	 * branch used by showAgeGate.
	 */
	private void showMainMenu() {
		
		cancelled = false;
		
		
		initCarrierFlow();

			if(!WrapperUtils.isActivated() && ageGateEnabled2 && ageGateShown == false ){

				ageGateShown = true;
				countryCode = "EN";
				DigpManager.setLanguage("EN");
				setLayout(R.layout.layout_main_menu);

			}

			else{

				ageGateShown = false;

				if(AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false))
				{

					getButtons().add((Button) Start.instance.findViewById(R.id.button_insert_code));
					getButtons().add((Button) Start.instance.findViewById(R.id.button_help));
					disableButton((Button) Start.instance.findViewById(R.id.button_get_the_game));
					disableButton((Button) Start.instance.findViewById(R.id.button_get_the_game_2));

					if(smsSent)
					{
						hideButton(R.id.button_get_new_unlock_code);
					}else
					{
						getButtons().add((Button) Start.instance.findViewById(R.id.button_get_new_unlock_code));
					}

					if(adsEnabled){
						hideButton(R.id.button_get_the_game_ads);
					}
				}
				else
				{
					hideButton(R.id.button_insert_code);
					hideButton(R.id.button_get_new_unlock_code);
					hideButton(R.id.button_help);
					if(!directStart)
					{
						getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game));
						hideButton(R.id.button_get_the_game_2);
					}
					else
					{
						hideButton(R.id.button_get_the_game);
						getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game_2));
					}
				}

				if(airplaneModeOn){

					Button	getTheGameButton = (Button) Start.instance.findViewById(R.id.button_get_the_game);
					if(directStart)
					{
						getTheGameButton = (Button) Start.instance.findViewById(R.id.button_get_the_game_2);						
					}

					SmsProfile profile =null;

					
					if(useTnbPromo && SMS.igpShowing) {
						profile = profileManager.getDigpProfile();
					}
					
					else { 
						profile = profileManager.getCurrentProfile();
					}
								
					String priceText ="";

					String contryCodeString="";
					if(profile != null){
							if(!isWapProfile(profile)){
							String fullPrice = profile.getProperty(4);
							priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), fullPrice);

							if(countryCode!=null &&  !countryCode.equalsIgnoreCase("")){
								contryCodeString = getPriceText2( countryCode);
							}else{						
								contryCodeString = getPriceText2(digpManager.getLocale().getLanguage());
							}

							if(contryCodeString!=null && !contryCodeString.equalsIgnoreCase("null")){
								priceText = priceText + contryCodeString;
							}
						}
					}else {
						AppUtils.log("profile is null ");
					}

					String text = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
					SpannableString ss = null; 

					if(priceText!=null &&!priceText.equalsIgnoreCase("") ){											
						ss = new SpannableString(text + "\n" + priceText );						
						ss.setSpan(new RelativeSizeSpan(2f), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						ss.setSpan(new RelativeSizeSpan(.75f), text.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  

						getTheGameButton.setText(ss);

						if(useTnbPromo){

							if(profileManager.getStandardProfile() == null)
								AppUtils.log("s_SMSProfileManager.getStandardProfile() == null");
							String fullPriceTxt = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);;
							String formattedPriceStandard = profileManager.getStandardProfile().getProperty(4);
							String s1 = fullPriceTxt + "\n" + formattedPriceStandard;
							String formattedPricePromo = profileManager.getCurrentProfile().getProperty(4);
							AppUtils.log(" formattedPriceStandard = " + formattedPriceStandard + "  formattedPricePromo " + formattedPricePromo);

							SmsProfile digpProfile =null;
							if(SMS.igpShowing) digpProfile = profileManager.getDigpProfile();
							else digpProfile = profileManager.getCurrentProfile();
							boolean wapProfile = isWapProfile(digpProfile);
							if(!wapProfile){
							setPromoPriceForButton(getTheGameButton, s1, formattedPriceStandard, formattedPricePromo);
							}
						}
					}else {
						getTheGameButton.setText(text);
					}

					if(useTnbPromo && isPromoState ){
						if(getTheGameButton.isEnabled() && !AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())){
							if(!directStart){
								hideButton(UnlockState.promoButtonId2);
							}else{
								hideButton(UnlockState.promoButtonId);
							}
						}else {
							hideButton(UnlockState.promoButtonId);
							hideButton(UnlockState.promoButtonId2);
						}						
					}else {
						hideButton(UnlockState.promoButtonId);
						hideButton(UnlockState.promoButtonId2);
					}								


				}

				if (airtelFlow)
					((Button) Start.instance.findViewById(R.id.button_support)).setText(Start.instance.getString(R.string.MENUITEM_SUPPORT_AIRTEL));

				getButtons().add((Button) Start.instance.findViewById(R.id.button_support));

				getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));

				// The attempts counter is stored encoded and decoded here.
				int demoLeft = AppUtils.decodeInt(AppUtils.getPreference("PREFERENCES_DEMO_ATTEMPTS", defaultDemoAttempts));

				TextView txtTrials= (TextView) Start.instance.findViewById(R.id.text_view_trials_messasge);

				String text = "";

				// No trials left hides play-demo, unless ads give unlimited play without attempt
				// counting.
				if(demoLeft==0 && (!isAdsAvailable || attemptDecrementEnabled))
				{   
					hideButton(R.id.button_play_demo);

					text += Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_NO_MORE_TRIALS) ;
				}

				else
				{	

					// Play-demo only appears while PREFERENCES_DEMO_APPLICATION_END is true;
					// setDemoEnded2 clears it.
					if(AppUtils.getBooleanPreference("PREFERENCES_DEMO_APPLICATION_END", false))
					{
						getButtons().add((Button) Start.instance.findViewById(R.id.button_play_demo));	
					}
					else
					{
						hideButton(R.id.button_play_demo);
					}

					String replacablePart = Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME);

					if(adsEnabled && isAdsAvailable) {

						replacablePart = Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME_ADS_MATCH);

						for (int i = 0; i < AppUtils.adsPackageNames.length; i++)
						{
							if(resourcePackage.equalsIgnoreCase(AppUtils.adsPackageNames[i])) replacablePart = Start.instance.getString(AppUtils.adsPackageMessageIds[i]);
						}
					}else{

						String minute = Start.instance.getString(R.string.MAINTEXT_MINUTE);
						String second = Start.instance.getString(R.string.MAINTEXT_SECOND);

						long demoTimeSec = AppUtils.decodeLong(demoTime)/1000;
						long remainingMin = demoTimeSec / 60;
						long remainingSec = demoTimeSec % 60;

						// Example: a decoded demo time of 90000 ms puts "90" into (SECOND) of the
						// seconds label, which then fills (TIME).
						replacablePart = replacePlaceholder(replacablePart, "(TIME)", 
								String.valueOf(replacePlaceholder(Start.instance.getString(R.string.MAINTEXT_SECOND), "(SECOND)", String.valueOf(demoTimeSec))));}


					if(demoLeft > 0){
						if(adsEnabled && isAdsAvailable  && !attemptDecrementEnabled ){
							replacablePart += " " + Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
						}else {
							replacablePart += " " + replacePlaceholder(Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TRIALS), "(TRIALS)", String.valueOf(demoLeft));
						}

					}else {
						if(adsEnabled && isAdsAvailable)
							replacablePart += " " + Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
					}
					text = replacablePart;					
					// Any '$' in the message receives the remaining trial count.
					text = replacePlaceholder(text, "$", String.valueOf(demoLeft));	

					if(SMS.buyInProgress){
						text = Start.instance.getString(R.string.MAINTEXT_DEMO_ENDED);
					}						

				}

				if(airtelFlow && !AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && !hasGlclubBuyScreen()) {
					text += "\n";
					text += getBuyText3();
				}

				txtTrials.setText(text);

				if(SMS.buyInProgress)
				{
					hideButton(R.id.button_play_demo);
				}

				if(adsEnabled && isAdsAvailable && !airplaneModeOn){
					hideButton(R.id.button_get_the_game);
					getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game_ads));		
				}else{
					hideButton(R.id.button_get_the_game_ads);
				}

				countrySelectionPending = false;
			}

	}

    /**
     * True for two fixed MCC+MNC values.
     */
    private static boolean isEntelOperator() {
        return (MCC+MNC).equals("73001") || (MCC+MNC).equals("73010");
    }
	
	/**
	 * Builds the buy menu: the buy, club, legal and exit buttons, or their second variants when
	 * directStart. In promo builds the legal button shows the profile's terms title; the
	 * price-bearing variant also writes prices and decides the promo buttons.
	 */
	private void showConfirmedMenu() {
		AppUtils.log("s_isTurkeys_isTurkeys_isTurkeys_isTurkey"+directStart);
		if(!directStart)
		{						
			getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed));
			getButtons().add((Button) Start.instance.findViewById(R.id.button_glclub_buy));
			getButtons().add((Button) Start.instance.findViewById(R.id.button_glclub_buy_new_blue_design));
			getButtons().add((Button) Start.instance.findViewById(R.id.button_legal));
			
			hideButton(R.id.button_get_the_game_confirmed_2);


			getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
			// In the one-click-removal IGP flow and the two-click ads flow, back is hidden on the
			// buy menu when the action is 4.
			if(SMS.igpShowing && Start.instance.getResources().getBoolean(R.integer.is_use_remove_one_click_flow_for_digp) 
					||
					(adsEnabled && ProfileSettings.flagSet && Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads)
							&& fullVersion == false) )
			{
				if(getAction() == 4)
				{
					hideButton(R.id.sk_back_button);
				}
			}

			if(glclubEnabled && hasGlclubBuyScreen()){
				Button button = (Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed);
				button.setText(R.string.MENUITEM_BUY_NOW_LATAM);				
			}

			if(useTnbPromo){				
				SmsProfile standardProfile = profileManager.getStandardProfile();
				if(standardProfile == null)
					AppUtils.log("s_SMSProfileManager.getStandardProfile() == null");		
				Button button = (Button) Start.instance.findViewById(R.id.button_legal);

				String phTemp = profileManager.getCurrentProfile().getProperty(18);
				String phTerms =  profileManager.getCurrentProfile().getProperty(14, 9);

				// The shared tnc_title text is used when the profile has no title or the wrapper
				// is not activated.
				if( (phTerms == null || phTerms.equalsIgnoreCase("null") || phTerms.equalsIgnoreCase("") || ! WrapperUtils.isActivated())
						&& phTemp != null && !phTemp.equalsIgnoreCase("null") && !phTemp.equalsIgnoreCase("")){

					String contryCodeString ="";
					if(countryCode!=null &&  !countryCode.equalsIgnoreCase("")){
						contryCodeString = countryCode;
					}else{						
						contryCodeString = digpManager.getLocale().getLanguage();
					}

					phTerms = profileManager.getProfileText(phTemp,  "tnc_title", "any", contryCodeString);
					
					String debugText = "Alex digp text:" + phTerms;
				}
				if(phTerms != null){
					button.setText(Html.fromHtml(phTerms.replace("<br>", "")));
				}	
			}									
		}
		else
		{
			hideButton(R.id.button_get_the_game_confirmed);
			getButtons().add((Button) Start.instance.findViewById(R.id.button_legal));
			getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed_2));
			hideButton(R.id.button_exit);
		}
		
		if(!glclubEnabled || !hasGlclubBuyScreen()){
			hideButton(R.id.button_glclub_buy);
			hideButton(R.id.button_glclub_buy_new_blue_design);
		}
		
		if(glclubEnabled || hasGlclubBuyScreen()){

			Button	glclubButton =null;
			if(!airplaneModeOn){
				glclubButton= (Button) Start.instance.findViewById(R.id.button_glclub_buy);
			}else {
				glclubButton = (Button) Start.instance.findViewById(R.id.button_glclub_buy_new_blue_design);
			} 
			
			if (claroChileMccMnc.equals(MCC+MNC))
			{
		        glclubButton.setText(R.string.MENUITEM_SOLSATRA_CLUB_FREE_CHILE_CLARO);
			} else {
				if (isEntelOperator())
				{
			        glclubButton.setText(R.string.MENUITEM_SOLSATRA_CLUB_FREE_CHILE_ENTEL);
				}			
			}
		}

		if(airplaneModeOn){
			hideButton(R.id.button_glclub_buy);
			Button getTheGameConfirmedButton  = (Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed);
			if(directStart)
			{
				getTheGameConfirmedButton = (Button) Start.instance.findViewById(R.id.button_get_the_game_confirmed_2);
			} 


			SmsProfile profile =null;


			if(useTnbPromo && SMS.igpShowing) {
				profile = profileManager.getDigpProfile();
			}
			else {			
				profile = profileManager.getCurrentProfile();

			}
			// These early returns also skip hiding the exit button for customEndDemoInGameSource
			// below.
			if(profile==null){
				AppUtils.log("getPriceText() profile is null ");
				return;
			}	

			if(isWapProfile(profile)){
				return;
			}

			String fullPrice = profile.getProperty(4);
			String priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), fullPrice);
		
			String countryPriceText ="";
			if(countryCode!=null &&  !countryCode.equalsIgnoreCase("")){
				countryPriceText = getPriceText2( countryCode);
			}else{
				countryPriceText = getPriceText2(digpManager.getLocale().getLanguage());	
			}

			if(countryPriceText!=null && !countryPriceText.equalsIgnoreCase("null")){
				priceText  = priceText + countryPriceText;	
			}
			
			if(isSouthAsiaCountry())
			{	
				// South Asian countries except Sri Lanka mark the main buy button's price with "
				// *", which the region cost warning explains.
				if(!getProfileField(2).equalsIgnoreCase("Sri Lanka") && getTheGameConfirmedButton.getId() == R.id.button_get_the_game_confirmed)
				{
					priceText = priceText + " *";
				}

			}
			
			String text = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
			SpannableString ss = null; 
			if(priceText!=null && !priceText.equalsIgnoreCase("") ){ 								
				ss = new SpannableString(text + "\n" + priceText);						
				ss.setSpan(new RelativeSizeSpan(2f), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new RelativeSizeSpan(.75f), text.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  

				getTheGameConfirmedButton.setText(ss);

			}else {
				getTheGameConfirmedButton.setText(text);
			}

			hideButton(R.id.button_legal);

			if(useTnbPromo){
				SmsProfile standardProfile = profileManager.getStandardProfile();
				String formattedPriceStandard = standardProfile.getProperty(4);
				String formattedPricePromo = profileManager.getCurrentProfile().getProperty(4);
				promoPriceDiffers = !formattedPricePromo.equalsIgnoreCase(formattedPriceStandard);
			}
			if(useTnbPromo && isPromoState){
				if(getTheGameConfirmedButton.isEnabled() && DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext()) && promoPriceDiffers){
					if(!directStart){
						hideButton(UnlockState.promoButtonId2);
					}else{
						hideButton(UnlockState.promoButtonId);
					}
				}
				else
				{
					hideButton(UnlockState.promoButtonId);	
					hideButton(UnlockState.promoButtonId2);
				}	
			}else {
				hideButton(UnlockState.promoButtonId);
				hideButton(UnlockState.promoButtonId2);
			}

		}else{
			hideButton(R.id.button_glclub_buy_new_blue_design);
		} 

		if (customEndDemoInGameSource) {
			hideButton(R.id.button_exit);
		}
	}

    static boolean postDemoEndedLayout = false;
    public static boolean smsSentSuccess = false;
    static boolean Woopay_ReResend = false;
    public static boolean countdownEnabled = true;
    public static boolean forceProfileButtonText = false;
    public static boolean demoEndedViaHandler = false;
    public static boolean infoPushHandled = false;
    public static boolean flowEnabled = false;
    public static boolean Woopay_TNB = false;
    public static boolean romCB = false;
    public static boolean chequeo = false;
    /**
     * Set by the back-and-help flow; it changes the help text and the legal buttons. chequeodoci
     * also changes how setPromoPriceForButton renders prices.
     */
    public static boolean chequeodoci = false;
    public static boolean hashtable = false;
    public static boolean dontAskToPlayDemo = false;
    public static boolean Woopay_Cancel_All_Timers = false;
    private static boolean dontScheduleLayout = false;

    /**
     * Builds the SMS-sent screen and stores the buy time; onCreate uses that time to treat a
     * purchase from the last two minutes as sent.
     */
    private void showSmsSuccess() {
        if ((countdownEnabled) && (countdownTimer != null)) {
            countdownTimer.cancel();
        }

        String text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS);

        if (getProfileField(2).equalsIgnoreCase("Russian Federation")) {
            text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_RU);
        }

        // The promo flow text wins over the country-specific one.
        if (Start.isPromoFlow) {
            text = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_GLCLUB);
        }

        TextView textView = (TextView) Start.instance.findViewById(R.id.text_sms_sent_success);
        AppUtils.log("text = " + textView);

        if (null != textView) {
            textView.setText(Html.fromHtml(text));
        }

        smsSentSuccess = true;

        AppUtils.savePreference("PREFERENCES_BUY_TIME", Long.valueOf(System.currentTimeMillis()));
        getButtons().add((Button) Start.instance.findViewById(R.id.button_main_menu));
        getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
    }

    /**
     * Starts the one-second countdown of the sending screen. When profiles must be reloaded, it
     * first sends a profile request if a network is usable, data saving is off and a known SIM is
     * present.
     */
    private void startSmsCountdown() {
        if (lastCarrierIndex == Start.smsTimeoutMs) {
            if (SMS.reloadProfiles) {
                ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mGMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (((mWifi.isAvailable()) || (mGMobile.isAvailable() && mGMobile.isConnected()))
                        && !isNetworkRestricted(Start.instance.getApplicationContext()) && (profileStore.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                        && (profileStore.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) && countryCode3 != null && !countryCode3.equalsIgnoreCase("")) {
                    ProfileManager profileWEBTWO = new ProfileManager(profileStore);
                    AppUtils.log("********* SMSProfileManager: loadProfiles: send profile request");

                    profileWEBTWO.sendProfileRequest(CarrierModel.PROFILE_URL, true);
                    AppUtils.log("********* SMSProfileManager: loadProfiles: Profile request sent");
                }
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new SmsCountdownTimer(this, Start.smsTimeoutMs, 1000);
            countdownTimer.start();
        }
    }

    /**
     * Sets up help: support text when opened from support or the legal flow. The privacy and legal
     * buttons show only in the chequeo flows outside game requests, and the legal button only with
     * a usable SIM and a non-WAP profile.
     */
    private void updateHelpButtons() {
        TextView textView = (TextView) Start.instance.findViewById(R.id.text_view_help);
        AppUtils.log("text = " + textView);

        if ((lastClickedId == R.id.button_support)
                || ((chequeo) && ((previousLayoutId == R.layout.layout_legal) || (lastClickedId == R.id.button_policy) || ((UnlockState.launchedFromGame) && (UnlockState.unlockState == 5))))
                || ((chequeodoci) && (lastClickedId != R.id.button_help))) {
            textView.setText(Start.instance.getString(R.string.MAINTEXT_SUPPORT));
        }

        if ((!chequeo) && (!chequeodoci)) {
            // Hide privacy policy and legal buttons
            hideButton(R.id.button_policy);
            hideButton(R.id.button_legal);
        } else {
            if ((!UnlockState.launchedFromGame)
                    && ((lastClickedId == R.id.button_support) || (lastClickedId == R.id.sk_back_button) || (lastClickedId == R.id.button_policy)
                    || (previousLayoutId == R.layout.layout_legal) || ((chequeodoci) && (lastClickedId != R.id.button_help)))) {
                // Enable privacy policy and legal buttons

                getButtons().add((Button) Start.instance.findViewById(R.id.button_policy));
                getButtons().add((Button) Start.instance.findViewById(R.id.button_legal));

                if ((isSimUsable()) && (!isWapProfile(profileManager.getCurrentProfile()))) {
                    Button legalProfile = (Button) Start.instance.findViewById(R.id.button_legal);
                    String orange_tnc_tag = profileManager.getCurrentProfile().getProperty(18);
                    String new_tnc_title = profileManager.getCurrentProfile().getProperty(14, 9);

                    // The shared tnc_title text is used when the profile has no title or profile
                    // texts are disabled.
                    if (!((new_tnc_title != null) && (!new_tnc_title.equalsIgnoreCase("null")) && (!new_tnc_title.equalsIgnoreCase(""))) || (!com.solsatra.android.wrapper.WrapperUtils.isProfileTextEnabled())) {
                        if ((orange_tnc_tag != null) && (!orange_tnc_tag.equalsIgnoreCase("null")) && (!orange_tnc_tag.equalsIgnoreCase(""))) {
                            String setLanguage = countryCode;

                            if ((TextUtils.isEmpty(countryCode))) {
                                setLanguage = digpManager.getLocale().getLanguage();
                            }

                            new_tnc_title = profileManager.getProfileText(orange_tnc_tag, "tnc_title", "any", setLanguage);
                        }
                    }

                    if ((new_tnc_title != null) && (!new_tnc_title.equalsIgnoreCase(""))) {
                        legalProfile.setText(Html.fromHtml(new_tnc_title.replace("<br>", "")));
                    }
                } else {
                    hideButton(R.id.button_legal);
                }
            } else {
                hideButton(R.id.button_policy);
                hideButton(R.id.button_legal);
            }
        }
    }

    /**
     * Replaces every literal '$', not a regex.
     */
    private static CharSequence replaceDollar(String text, String priceValue) {
        return text.replace("$", priceValue);
    }

    /**
     * Restarts the DIGP profile load: cancels an in-progress request, waits for the previous
     * loader thread to end, then starts a new one. The join blocks the caller.
     */
    public static void loadDigpProfile() {
        AppUtils.log("********* loadDIGPProfileInPromoBuild() *********");

        AppUtils.log("Current mXPlayerForDIGP = " + carrierMenuAlt);

        if (carrierMenuAlt != null && carrierMenuAlt.isInProgress()) {
            carrierMenuAlt.cancelRequest();
        }

        if (digpThread != null && digpThread != null) {
            try {
                digpThread.join();
            } catch (Exception e) {
            }
        }

        backPressed = true;
        digpThread = new Thread(new DigpProfileLoader());
        digpThread.start();
    }

    /**
     * Same restart for the TnB profile load; Woopay_TNB also clears romCB first.
     */
    public static void loadTnbProfile() {
        AppUtils.log("********* loadTnBProfile() *********");

        AppUtils.log("Current mXPlayerForTnB = " + carrierMenuMain);

        if (carrierMenuMain != null && carrierMenuMain.isInProgress()) {
            carrierMenuMain.cancelRequest();
        }

        if ((smsThread != null) && (smsThread != null)) {
            try {
                smsThread.join();
            } catch (Exception e) {
            }
        }

        if (Woopay_TNB)
            romCB = false;

        cancelRequested = true;
        smsThread = new Thread(new TnbProfileLoader());
        smsThread.start();
    }

    /**
     * Chooses the dialog layout from field 17: 2 and 5 use the German layout, 17 the other
     * variant. A field that is not a number throws NumberFormatException.
     */
    public static int getBuyConfirmationLayout() {
        AppUtils.log(" *********** getBuyConfirmationLayout *********** ");
        int layoutId = R.layout.layout_buy_confirmation;
        int flowId = Integer.parseInt(getProfileField(17));

        AppUtils.log(" *********** getBuyConfirmationLayout *********** flow id = " + flowId);
        if ((flowId == 2) || (flowId == 5)) {
            layoutId = R.layout.layout_buy_confirmation_german;
        } else if (flowId == 17) {
            layoutId = R.layout.layout_buy_confirmation_sp;
        }

        return layoutId;
    }

    /**
     * Builds the non-cancelable buy confirmation dialog. The message comes from field (14, 2), or
     * from the shared unlock_buy_screen text when blank or profile texts are off, with price,
     * short code and product name filled in.
     */
    public static Dialog createBuyConfirmationDialog() {
        AppUtils.log(" *********** createBuyConfirmationDialog ***********");
        buyDialogShowing = true;
        String orange_tag = profileManager.getCurrentProfile().getProperty(18);

        String setLanguage = countryCode;

        if (TextUtils.isEmpty(countryCode)) {
            setLanguage = digpManager.getLocale().getLanguage();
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

        if (((tncMsg == null) || ((tncMsg != null) && ((tncMsg.equalsIgnoreCase("null")) || (tncMsg.equalsIgnoreCase(""))))) || (!com.solsatra.android.wrapper.WrapperUtils.isProfileTextEnabled())) {
            tncMsg = profileManager.getProfileText(orange_tag, "unlock_buy_screen", "any", setLanguage);
        }

        String formatted_price = profileManager.getCurrentProfile().getProperty(4);
        String shortcode = profileManager.getCurrentProfile().getProperty(12);

        if ((formatted_price != null) && (!formatted_price.equalsIgnoreCase(""))) {
            // All three price placeholder spellings get the same value.
            tncMsg = tncMsg.replace("<formatted_price>", formatted_price).replace("<formatted price>", formatted_price).replace("<price>", formatted_price);
        }

        if ((shortcode != null) && (!shortcode.equalsIgnoreCase(""))) {
            tncMsg = tncMsg.replace("<shortcode>", shortcode);
        }

        tncMsg = tncMsg.replace("<product_name>", javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDlet-Name"))
                .replaceAll("\n", "<BR>");

        textView1.setText(Html.fromHtml(tncMsg));

        String legal_buy_confirm_button_ok = getProfileText(14, 7);
        String legal_buy_confirm_button_later = getProfileText(14, 8);

        okButton.setText(Html.fromHtml(((legal_buy_confirm_button_ok == null) || ((legal_buy_confirm_button_ok != null) && (legal_buy_confirm_button_ok.equalsIgnoreCase(""))) || (forceProfileButtonText)) ? profileManager.getProfileText(orange_tag, "ok", "any", setLanguage).replace("<br>", "") : legal_buy_confirm_button_ok));
        laterButton.setText(Html.fromHtml(((legal_buy_confirm_button_later == null) || ((legal_buy_confirm_button_later != null) && (legal_buy_confirm_button_later.equalsIgnoreCase(""))) || (forceProfileButtonText)) ? profileManager.getProfileText(orange_tag, "later", "any", setLanguage).replace("<br>", "") : legal_buy_confirm_button_later));

        // On resend it returns null unless the flow is enabled and field 17 is set, so callers
        // must handle null; flow 7 shows the resend text with yes/no buttons.
        if ((currentLayoutId == R.layout.layout_sms_sent_failed) || (Woopay_ReResend)) {
            if (flowEnabled && (profileManager.getCurrentProfile() != null) && ((profileManager.getCurrentProfile() == null) || (getProfileField(17) != null))) {
                if (Integer.parseInt(getProfileField(17)) == 7) {
                    String msg = getProfileText(14, 10);

                    textView1.setText(((msg == null) || ((msg != null) && (msg.equalsIgnoreCase(""))) ? profileManager.getProfileText(orange_tag, "resend_confirm", "any", setLanguage) : msg));

                    Resources resources = getLocalizedResources(countryCode);
                    String okButtonLabel = resources.getString(R.string.COMMAND_YES);
                    String laterButtonLabel = resources.getString(R.string.COMMAND_NO);
                    okButton.setText(okButtonLabel);
                    laterButton.setText(laterButtonLabel);
                }
            } else {
                return null;
            }
        }

        // The German layout adds a terms button with the profile's title, or the shared tnc_title.
        if (layoutId == R.layout.layout_buy_confirmation_german) {
            Button default_language_policy_button = (Button) waitDialog.findViewById(R.id.button_tnc);
            String tncTitle = getProfileText(14, 9);

            if ((tncTitle == null) || ((tncTitle != null) && (tncTitle.equalsIgnoreCase("")))) {
                tncTitle = profileManager.getProfileText(orange_tag, "tnc_title", "any", setLanguage);
            }

            default_language_policy_button.setText(tncTitle);
            default_language_policy_button.setOnClickListener(new ContinueDialogClickListener(waitDialog));
        }

        okButton.setOnClickListener(new DismissDialogClickListener(waitDialog));
        laterButton.setOnClickListener(new LegalDialogClickListener(waitDialog));

        waitDialog.setOnKeyListener(new BackKeyDismissListener());
        return waitDialog;
    }

    /**
     * Order matters: the airtel check may set the current profile, and checkCarrierCode then reads
     * it.
     */
    static void initCarrierFlow() {
        checkTurkeyFlag();
        airtelFlow = checkMccMncForAirtel();
        checkCarrierCode();

        if (chequeo) {
            hashtable = false;

            if (!flowEnabled) {
                UnlockState.setLanguageForSms("EN", false);
            }
        }
    }

    /**
     * Sets chequeo when field 15, or 17 with flowEnabled, equals airtelCode; it never clears it.
     */
    static void checkCarrierCode() {
        if (profileManager.getCurrentProfile() != null) {
            String carrierCode = getProfileField(15);

            if (flowEnabled) {
                carrierCode = getProfileField(17);
            }

            if ((carrierCode != null) && carrierCode.equalsIgnoreCase(airtelCode)) {
                chequeo = true;
            }
        }
    }

    /**
     * Looks for the fixed carrier name in the current profile, requiring the SIM to match that
     * carrier entry, and makes the found profile current again.
     */
    static boolean checkMccMncForAirtel() {
        SmsProfile profile = findProfileByCarrier("Bharti Airtel", true);

        boolean isProfileValuesTrue = profile != null;
        if (profile != null) {
            AppUtils.log("Set current profile in checkMCCMNCforIndiaAirtelflow methode ");
            profileManager.setCurrentProfile2(profile);
        }
        return isProfileValuesTrue;
    }

    /**
     * Compares field 2 with four country names; it needs a current profile.
     */
    static boolean isSouthAsiaCountry() {
        return (getProfileField(2).equalsIgnoreCase("India")) || (getProfileField(2).equalsIgnoreCase("Pakistan"))
                || (getProfileField(2).equalsIgnoreCase("Bangladesh")) || (getProfileField(2).equalsIgnoreCase("Sri Lanka"));
    }

    /**
     * Reports a discount push once: the condition reduces to flowEnabled, not yet handled and
     * extras present. Clearing pushBundle stops later launches from forwarding it.
     */
    void handleInfoPush(boolean isShopButtonClicked) {
        pushBundle = Start.instance.getIntent().getExtras();

        if ((flowEnabled)
                && ((!flowEnabled) || (!infoPushHandled)) && (pushBundle != null)) {
            Bundle bundle = pushBundle.getBundle("pn_data_bundle");

            if (bundle != null) {
                String infoPush = bundle.getString("infopush");
                AppUtils.log(" infopush: " + infoPush);

                if (infoPush.equals("discount_price")) {
                    TrackingEvents.sendMenuEvent(isShopButtonClicked);
                    pushBundle = null;
                }
            }
        }
    } // end handleInfoPush()


    /**
     * Each call schedules a new SmsScreenTimerTask on the shared timer: once when repeatPeriod is
     * 0, else repeatedly. restoreLayout uses the saved values to reschedule after a cancel.
     */
    public void scheduleLayoutRepeat(int layout, long delayMillis, long repeatPeriod) {
        // Saves the current layout
        pollCount = AppUtils.getPreferenceInt("PREFERENCES_CURRENT_LAYOUT", 0);
        // Layout to schedule
        pollLimit = layout;
        dontScheduleLayout = false;

        layoutTask = new SmsScreenTimerTask(this, layout);
        if (layoutTimer == null) {
            layoutTimer = new Timer();
        }
        if (repeatPeriod == 0) {
            layoutTimer.schedule(layoutTask, delayMillis);
        } else // repeat
        {
            layoutTimer.schedule(layoutTask, delayMillis, repeatPeriod);
        }

    }

    public void hideButton(Button button) {
        button.setVisibility(View.GONE);
    }

    public void disableButton(Button button) {
        button.setEnabled(false);
    }

    // True when the user has restricted background data for this app (Data Saver).
    static boolean isNetworkRestricted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * Writes the buy label with both prices when the promo price differs: in allowed regions the
     * standard price gets a replacement span and the promo follows in red, elsewhere the promo
     * replaces it in red. Example: "Buy\n5.00" with promo 3.00 becomes "Buy\n5.00 3.00", spans at
     * 4–8 and 9–13.
     */
    void setPromoPriceForButton(Button button, String text, String standardPrice, String promoPrice) {
        AppUtils.log("setPromoPriceForTextView - text: " + text + "; standardPrice: " + standardPrice + "; promoPrice: " + promoPrice);

        String whole = text;

        if (isSouthAsiaCountry()) {
            // Mark the discounted pack with an asterisk
            if (!getProfileField(2).equalsIgnoreCase("Sri Lanka")) {
                if (button.getId() == R.id.button_get_the_game_confirmed) {
                    whole += " *";
                }
            }
        }

        // Equal prices need no markup; with chequeodoci the existing text is kept.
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
                wholeText = whole;
                whole = "";
            }

            int start = wholeText.indexOf(standardPrice);

            // When the standard price is missing from the text, the promo price in it is swapped
            // for the standard one before both are marked.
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

            int end1 = start + standardPrice.length();
            int start2 = end1 + 1;
            int end2 = start2 + promoPrice.length();
            int length = wholePrice.length();

            SpannableString spannableTxt = new SpannableString(wholePrice);

            if (DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())) {
                spannableTxt.setSpan(new ColoredReplacementSpan(Color.RED), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableTxt.setSpan(new ForegroundColorSpan(Color.RED), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableTxt.setSpan(new ForegroundColorSpan(Color.RED), wholePrice.indexOf(promoPrice), wholePrice.indexOf(promoPrice) + promoPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            button.setText(spannableTxt, TextView.BufferType.SPANNABLE);

            // In chequeodoci the label before the price is drawn at twice the size and the prices
            // at three quarters.
            if (chequeodoci) {
                Spannable spanTxt = (Spannable) button.getText();
                spanTxt.setSpan(new RelativeSizeSpan(1.5f + 0.5f) /*big*/, 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTxt.setSpan(new RelativeSizeSpan(0.5f + 0.25f) /*small*/, start, wholePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void scheduleLayoutOnce(int layout, long delayMillis) {
        scheduleLayoutRepeat(layout, delayMillis, 0);
    }

    /**
     * Opens a URL in a browser, preferring the first enabled package from the package/component
     * pairs. Inside the ads, game-request or IGP flows it returns to the game first and posts the
     * start on the main looper.
     */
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

        if (!ProfileSettings.flagSet && !UnlockState.launchedFromGame && !SMS.igpShowing) {
            if (javax.microedition.midlet.MidletActivity.runningMidlet != null) {
                javax.microedition.midlet.MidletActivity.runningMidlet.startActivity(intent);
            } else {
                Start.instance.startActivity(intent);
            }
        } else {
            returnToFullGame();
            new Handler(Looper.getMainLooper()).post(new StartActivityRunnable(this, intent));
        }
    }

    public void setButtons(ArrayList buttons) {
        this.buttons = buttons;
    }

    /**
     * Ends the demo: clears PREFERENCES_DEMO_APPLICATION_END so the initial screen becomes
     * demo-ended, and unless dontAskToPlayDemo brings the wrapper forward through the running
     * midlet and shows that screen.
     */
    public void setDemoEnded2(int code) {
        countdownEnabled = GameFlags.countdownEnabled;
        SMS.reloadProfiles = false;

        ProfileSettings.flagSet = false;

        if (digpManager == null) {
            digpManager = DigpManager.getInstance(Start.instance);
        }

        digpManager.reapplySelectedLocale();
        AppUtils.log("SMSModel: ***** setDemoEnded() *****");

        TrackingEvents.gameCode = code;

        AppUtils.savePreference("PREFERENCES_DEMO_APPLICATION_END", Boolean.valueOf(false));
        if (!dontAskToPlayDemo) {
            ComponentName cn = new ComponentName(gamePackage, Start.instance.getResources().getString(R.string.config_wrapper_activity));

            Intent i = new Intent();
            i.setComponent(cn);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            javax.microedition.midlet.MidletActivity.runningMidlet.startActivity(i);

            AppUtils.log(" DEMO_ENDED_ID setDemoEnded ");
            Start.instance.setResult(274);

            if (postDemoEndedLayout && demoEndedViaHandler) {
                new Handler(Looper.getMainLooper()).post(new DemoEndedTask(this));
            } else {
                setLayout(R.layout.layout_demo_ended);
            }
        }

        Woopay_Cancel_All_Timers = true;
        demoRunning = false;

    } // end setDemoEnded2()

  
  static boolean recoveryNoteShown = false;
  
  /**
   * Switches to a screen and builds it. Some game-return cases leave through returnToFullGame
   * instead. Otherwise the id is recorded and saved, the content view is posted, and the matching
   * helper collects buttons that are wired at the end.
   */
  public void setLayout(int layoutId) {
    AppUtils.log("setLayout : " + layoutId);
    if (layoutId == -1)
      return; 
    // Return to the game instead of showing the SMS main menu
    if ((SMS.igpShowing && layoutId == R.layout.layout_main_menu) || (
      SMS.igpFlag && SMS.igpState == 0 && !SMS.buyInProgress && !ageGateRequired)) {
      returnToFullGame();
      return;
    } 
    if (adsEnabled && isAdsAvailable && ProfileSettings.flagSet && layoutId == R.layout.layout_main_menu && previousLayoutId == R.layout.layout_legal) {
      returnToFullGame();
      return;
    } 
    if (fullVersion && ((UnlockState.launchedFromGame && layoutId == R.layout.layout_main_menu) || (adsEnabled && isAdsAvailable && ProfileSettings.flagSet && layoutId == R.layout.layout_main_menu))) {
      returnToFullGame();
      return;
    } 
    if (layoutId != R.layout.layout_gameloftlogo && layoutId != R.layout.layout_operator && layoutId != R.layout.layout_loading && isLoadingShown)
      digpManager.reapplySelectedLocale(); 
    // The confirm popup replaces the buy menu when coming from another screen, except from legal,
    // under IGP or right after an order.
    if (confirmPopupEnabled && layoutId == R.layout.layout_sms_buy_menu && currentLayoutId != R.layout.layout_sms_buy_menu && !orderSubmitted && currentLayoutId != R.layout.layout_legal && !SMS.igpShowing)
      layoutId = R.layout.layout_confirm_popup; 
    if (orderSubmitted)
      orderSubmitted = false; 
    if (IgpConfig.vibrateEnabled || SMS.igp25Flag) {
      TrackingEvents.onScreenChanged(layoutId);
    } else if (!SMS.igpShowing) {
      TrackingEvents.onScreenChanged(layoutId);
    } 
    // Only screens with a back button update previousLayoutId, so back returns to the last such
    // screen.
    if (isBackButtonLayout(layoutId) && layoutId != currentLayoutId)
      previousLayoutId = currentLayoutId; 
    currentLayoutId = layoutId;
    // Waiting and sending screens are not saved, so a restart does not reopen them.
    if (currentLayoutId != R.layout.layout_wait_to_copy && currentLayoutId != R.layout.layout_sms_sending) {
      Integer iCurrentLayoutId = Integer.valueOf(currentLayoutId);
      AppUtils.putPreference("PREFERENCES_CURRENT_LAYOUT", iCurrentLayoutId);
    } 
    // runOnUiThread runs the task at once on the UI thread and queues it otherwise, so from
    // another thread the code below may run before it.
    Start.instance.runOnUiThread( new SetContentViewThread(this));
    setButtons(new ArrayList());
    switch (currentLayoutId) {
      case R.layout.layout_loading:
        // First entry starts profile initialisation on a thread and polls every second for the
        // initial screen.
        if (!isLoadingShown && 
          !UnlockState.isParsingProfile()) {
          int n = getInitialLayout();
          scheduleLayoutRepeat(n, 1000L, 1000L);
          (new Thread( new InitProfileTask(this))).start();
        } 
        if (UnlockState.isParsingProfile())
          (new Thread( new WaitThenShowTask(this))).start(); 
        break;
      case R.layout.layout_will_play_demo:
        fixPlayDemoText();
        break;
      case R.layout.layout_country_selection:
        fillCountryButtons();
        break;
      case R.layout.layout_unlocked:
      case R.layout.layout_unlocked_silent:
        if (autoSendEnabled && countdownTimer != null)
          countdownTimer.cancel(); 
        if (autoSendEnabled && layoutTimer != null) {
          layoutTimer.cancel();
          layoutTimer = null;
        } 
        getButtons().add((Button)Start.instance.findViewById(R.id.button_play_full_game));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
        break;
      case R.layout.layout_age_gate:
        showAgeGate();
        break;
      case R.layout.layout_carrier_selection:
        applySelectedCountry();
        break;
      case R.layout.layout_confirm_popup:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_later));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_buy));
        break;
      case R.layout.layout_confirm_resetage:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_reset_age));
        break;
      case R.layout.layout_demo_ended:
        showDemoEnded();
        break;
      case R.layout.layout_gameloftlogo:
        // Logo screens return early because their helpers collect no buttons.
        fixLoadingScreen();
        return;
      case R.layout.layout_glclub_more_tyc:
        fixGlclubText();
        break;
      case R.layout.layout_glclub_tyc: {
        setLegalText(R.id.textView_tyc_glclub_text, 5);
        getButtons().add((Button)Start.instance.findViewById(R.id.button_full_tyc));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
        String moreLegalText = "";
        try {
          moreLegalText = AppUtils.readTextSections(profileManager.getCurrentProfile().getProperty(0) + "_GLClubText", "iso-8859-1", "<glclub_more_legal>")[1];
        } catch (Exception e) {}
        // Without extra legal text there is nothing to open
        if (moreLegalText != null && !moreLegalText.equals("") && !moreLegalText.equals("null"))
          break; 
        hideButton(R.id.button_full_tyc);
        break;
      }
      case R.layout.layout_help:
        updateHelpButtons();
        break;
      case R.layout.layout_input_code:
        fixUnlockCodeScreen();
        break;
      case R.layout.layout_input_wrong_code:
        showWrongCodeMessage();
        break;
      case R.layout.layout_join_glclub:
        setLegalText(R.id.textView_join_glclub_text, 4);
        getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_join_glclub));
        if (airplaneModeOn)
          hideButton(R.id.button_legal_join_glclub); 
        break;
      case R.layout.layout_language_selection:
        setupCountryButtons();
        break;
      case R.layout.layout_legal:
        fixLegalText();
        break;
      case R.layout.layout_legal_glclub:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_direct_buy));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_free_game));
        break;
      case R.layout.layout_main_menu:
        showMainMenu();
        break;
      case R.layout.layout_note_recovery: {
        recoveryNoteShown = true;
        String recoveryText = Start.instance.getResources().getString(R.string.MAINTEXT_RECOVERY);
        ((TextView)Start.instance.findViewById(R.id.textView_note_recovery)).setText(Html.fromHtml(recoveryText));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_note_recovery));
        break;
      }
      case R.layout.layout_operator:
        fixSolsatraLogo();
        return;
      case R.layout.layout_recover_igp:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP));
        break;
      case R.layout.layout_recover_igp_mo:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP_MO));
        break;
      case R.layout.layout_sms_buy_menu:
        showConfirmedMenu();
        fixCostWarning();
        break;
      case R.layout.layout_sms_confirm: {
        String price = getProfileField(10);
        String shortCode = getProfileField(4);
        // formatPrice puts its third argument, field 4, into "(PRICE)".
        String message = (String)formatPrice(Start.instance.getResources().getString(R.string.MAINTEXT_SPECIAL_SMS_CONFIRM), price, shortCode);
        TextView costWarningView = (TextView)Start.instance.findViewById(R.id.textView_cost_warning);
        costWarningView.setText(Html.fromHtml(message));
        Button confirmButton = (Button)Start.instance.findViewById(R.id.button_buy_now_confirm);
        if (useTnbPromo) {
          if (profileManager.getStandardProfile() == null)
            AppUtils.log("s_SMSProfileManager.getStandardProfile() == null"); 
          String customTextId = profileManager.getCurrentProfile().getProperty(18);
          if (customTextId != null && !customTextId.equalsIgnoreCase("null") && !customTextId.equalsIgnoreCase("")) {
            String code = countryCode;
            String unlockText = profileManager.getProfileText(customTextId, "unlock_buy_screen", "any", code);
            costWarningView.setText(Html.fromHtml(unlockText));
            AppUtils.log(" unlock_buy_screen = " + unlockText);
            String okText = profileManager.getProfileText(customTextId, "ok", "any", code);
            AppUtils.log(" ok = " + okText);
            confirmButton.setText(okText);
          } else {
            costWarningView.setText(Html.fromHtml(profileManager.getCurrentProfile().getProperty(14, 2)));
            confirmButton.setText(profileManager.getCurrentProfile().getProperty(14, 7));
          } 
        } 
        if (getProfileField(2).equalsIgnoreCase("Germany") || getProfileField(2).equalsIgnoreCase("Austria"))
          confirmButton.setBackgroundResource(R.drawable.button_normal_german); 
        getButtons().add(confirmButton);
        break;
      }
      case R.layout.layout_sms_game_not_available:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
        break;
      case R.layout.layout_sms_sending:
        startSmsCountdown();
        break;
      case R.layout.layout_sms_sent_failed:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_sms_try_again));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
        break;
      case R.layout.layout_sms_sent_sucess:
      case R.layout.layout_sms_wait_unlock:
        showSmsSuccess();
        break;
      case R.layout.layout_sms_sent_sucess_igp:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_main_menu_IGP));
        break;
      case R.layout.layout_wrong_age:
        showWrongAge();
        break;
      default:
        break;
    } 
    if (isBackButtonLayout(layoutId)) {
      Button button = (Button)Start.instance.findViewById(R.id.sk_back_button);
      if (button != null)
        button.setOnClickListener(this.clickListener); 
    } 
    try {
      // In the full version the exit button reads main menu when the game asked for the unlock,
      // unless the game handles the demo end and time remains.
      Iterator<Button> itr = getButtons().iterator();
      while (itr.hasNext()) {
        Button button = itr.next();
        if (button == null)
          continue; 
        button.setOnClickListener(this.clickListener);
        if (!fullVersion || button.getId() != R.id.button_exit)
          continue; 
        if (UnlockState.launchedFromGame) {
          if (customEndDemoInGameSource && hasRemainTime) {
            button.setText(R.string.MENUITEM_EXIT);
            continue;
          } 
          button.setText(R.string.MENUITEM_MAIN_MENU);
          continue;
        } 
        button.setText(R.string.MENUITEM_EXIT);
      } 
    } catch (Exception e) {
      AppUtils.logException(e);
    } 
  }
  
  /**
   * Screens that have a back button; code input has one except in the full version without
   * customEndDemoInGameSource.
   */
  public boolean isBackButtonLayout(int layoutId) {
    boolean flag = true;
    switch (layoutId) {
      case R.layout.layout_country_selection:
      case R.layout.layout_carrier_selection:
      case R.layout.layout_legal:
      case R.layout.layout_join_glclub:
      case R.layout.layout_glclub_tyc:
      case R.layout.layout_glclub_more_tyc:
      case R.layout.layout_help:
      case R.layout.layout_sms_confirm:
      case R.layout.layout_input_wrong_code:
      case R.layout.layout_legal_glclub:
      case R.layout.layout_note_recovery:
      case R.layout.layout_sms_buy_menu:
      case R.layout.layout_will_play_demo:
        return flag;
      case R.layout.layout_input_code:
        if (fullVersion && !customEndDemoInGameSource)
          flag = false; 
        break;
      default:
        flag = false;
        break;
    } 
    return flag;
  }
  
  /**
   * Negative ids are ignored; a missing view throws NullPointerException.
   */
  public void hideButton(int buttonId) {
    if (buttonId >= 0)
      ((Button)Start.instance.findViewById(buttonId)).setVisibility(8); 
  }
  
  /**
   * Keys 19 and 20 (the up and down pad keys) return canGoBack, 4 (back) runs handleKeyBack, any
   * other key returns true.
   */
  public boolean handleKey(int keyCode) {
    boolean result = true;
    if (Start.instance != null)
      switch (keyCode) {
        case 19:
        case 20:
          return canGoBack();
        case 4:
          return handleKeyBack();
        default:
          return true;
      }  
    return result;
  }
  
  /**
   * Starts the flow after launch: a reset-age or age-gate request wins, then a missing age when
   * required, then the full game if already unlocked. Otherwise the IGP, ads or game-request entry
   * runs, or the buy-in-progress menu.
   */
  public void startSmsFlow() {
    handleInfoPush(true);
    currentLayoutId = R.layout.layout_operator;
    previousLayoutId = R.layout.layout_operator;
    if (UnlockState.resetAgeRequested) {
      startResetAgeLayout();
    } else if (UnlockState.ageGateRequested) {
      startAgeGateLayout();
    } else {
      int age = UnlockState.getGameShareAge();
      // A missing shared age opens the age gate when required in the full build or after
      // unlocking.
      if (ageGateRequired && (ageGateEnabled || 
        
        AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED")) && age <= 0) {
        setLayout(R.layout.layout_age_gate);
      } else {
        if (ageGateRequired && ageGateEnabled && 
          age > 0 && !AppUtils.hasPreference("PREFERENCES_USER_SENT_EVENT_AGE") && age > -1) {
          Boolean bm = Boolean.valueOf(true);
          AppUtils.putPreference("PREFERENCES_USER_SENT_EVENT_AGE", bm);
          TrackingEvents.sendSessionEvent(age, WrapperUtils.getGender());
        } 
        if (!UnlockState.launchedFromGame && !ProfileSettings.flagSet && !SMS.igpShowing && !AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED")) {
          if (useTnbPromo) {
            String promotime = AppUtils.getStringPreference("PromoTime");
            AppUtils.log(" Cheat Promo Time =  " + promotime);
            // The PromoTime cheat value is stored times 60 as the full-price period; it must be an
            // integer, or parseInt throws.
            if (promotime != null && !promotime.equalsIgnoreCase("")) {
              lastOrderId = Integer.parseInt(promotime);
              Long l = Long.valueOf(lastOrderId * 60L);
              AppUtils.putPreference("PREFERENCES_FULL_PRICE_PERIOD_IN_DAY", l);
              Boolean bm = Boolean.valueOf(true);
              AppUtils.putPreference("PREFERENCES_CHEAT_PROMO_TIME", bm);
            } 
            if (!isPromoState)
              UnlockState.scheduleDemoUnlock(); 
          } 
          if (fullVersion)
            startGame2(); 
        } 
        if (AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED") && !SMS.igpShowing) {
          startFullGame2();
        } else {
          if (ageGateEnabled)
            SMS.igpFlag = true; 
          if (SMS.igpShowing || ProfileSettings.flagSet || UnlockState.launchedFromGame) {
            if (SMS.igpShowing) {
              startGameLayout();
            } else if (ProfileSettings.flagSet) {
              startMainLayout();
            } else if (UnlockState.launchedFromGame) {
              startUnlockLayout();
            } 
          } else {
            currentLayoutId = R.layout.layout_operator;
            previousLayoutId = R.layout.layout_operator;
            if (SMS.buyInProgress)
              setLayout(R.layout.layout_main_menu); 
            if (SMS.igpFlag && !SMS.buyInProgress)
              startFullGame2(); 
            autoSendEnabled = GameFlags.musicOn;
          } 
        } 
      } 
    } 
  }
  
  /**
   * Handles a new intent on the running screen: re-applies the language, redraws for a pending age
   * reset, and shows the unlocked screen when unlocked outside IGP.
   */
  public void onNewIntent() {
    AppUtils.log(" ************************** SMSModel onNewIntent  ************************** ");
    if (countryCode != null && !countryCode.equalsIgnoreCase(""))
      DigpManager.setLanguage(countryCode); 
    Start.instance.getIntent().getBooleanExtra("UNLOCK_GAME", false);
    boolean unlocked = AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false);
    if (!this.enterConfirmed) {
      backgroundDrawable = AppUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
      Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
    } 
    if (UnlockState.resetAgeRequested) {
      setLayout(currentLayoutId);
    } else if (unlocked && !SMS.igpShowing) {
      if (autoSendEnabled) {
        setLayout(R.layout.layout_unlocked_silent);
      } else {
        setLayout(R.layout.layout_unlocked);
      } 
    } 
    handleInfoPush(false);
    if (!demoEnded && !SMS.igpShowing && !UnlockState.launchedFromGame) {
      if (SMS.igpFlag && !SMS.buyInProgress)
        returnToFullGame(); 
      autoSendEnabled = GameFlags.musicOn;
    } 
  }
  
  /**
   * After a configuration change the current screen is rebuilt with the selected locale, once
   * loading has been shown.
   */
  public void onConfigurationChanged() {
    AppUtils.log("SMSModel: ***** onConfigurationChanged ***** s_iCurrentLayoutId " + currentLayoutId);
    if (isLoadingShown) {
      digpManager.reapplySelectedLocale();
      setLayout(currentLayoutId);
    } 
  }
  
  /**
   * Launches the game in demo mode unless unlocked. On API 23 and later with a running midlet it
   * only returns to the game; it does not start the activity when ads are available and the midlet
   * is in demo.
   */
  public void startGame2() {
    AppUtils.log("SMSModel: ***** startGame() ***** ");
    if (Build.VERSION.SDK_INT >= 23 && MidletActivity.runningMidlet != null) {
      returnToFullGame();
    } else {
      demoRunning = false;
      if (digpManager == null)
        digpManager = DigpManager.getInstance(Start.instance); 
      digpManager.restoreDefaultLocalization();
      ComponentName componentName = new ComponentName(gamePackage, activityName);
      Boolean digp = Boolean.valueOf(true);
      AppUtils.putPreference("PREFERENCES_DIGP_STARTED", digp);
      Intent mIntent = new Intent();
      mIntent.setComponent(componentName);
      mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      if (pushBundle != null) {
        Bundle m_bundle = pushBundle.getBundle("pn_data_bundle");
        if (m_bundle != null) {
          mIntent.putExtra("pn_data_bundle", m_bundle);
          mIntent.putExtra("START_FROM_PUSH", true);
        } 
      } 
      if (GameFlags.cheatsOn) {
        AppUtils.log(" SMSUtils.getPreferenceString(SMSUtils.PREFERENCES_SELECTED_LANGUAGE) " + AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
        if (AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "")
          mIntent.putExtra("LANGUAGE", AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE")); 
      } 
      if (!isAdsAvailable || !MidletActivity.m_isDemo) {
        if (!AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false))
          mIntent.putExtra("IS_DEMO", "demo"); 
        Start.instance.startActivity(mIntent);
      } 
      if (adsEnabled) {
        ProfileSettings.flagSet = false;
        ProfileSettings.lastResult = 0;
      } 
      dialogDismissed = true;
      Start.instance.finish();
    } 
  }
  
  /**
   * Launches the full game with IS_FULL, or only finishes Start when finishPending and a midlet
   * runs. It clears the demo flags and sets autoRetry.
   */
  public void startFullGame2() {
    AppUtils.log("SMSModel: ***** startFullGame() ***** ");
    AppUtils.log("SMSModel: TnB+Ads is avalable = " + isAdsAvailable);
    AppUtils.log("javax.microedition.midlet.MIDlet.m_isDemo = " + MidletActivity.m_isDemo);
    demoRunning = false;
    demoEnded = false;
    if (digpManager == null)
      digpManager = DigpManager.getInstance(Start.instance); 
    digpManager.restoreDefaultLocalization();
    ComponentName componentName = new ComponentName(gamePackage, activityName);
    Boolean digp = Boolean.valueOf(true);
    AppUtils.putPreference("PREFERENCES_DIGP_STARTED", digp);
    Intent mIntent = new Intent();
    mIntent.setComponent(componentName);
    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    mIntent.putExtra("IS_FULL", "full");
    Start.instance.getIntent();
    if (pushBundle != null) {
      Bundle m_bundle = pushBundle.getBundle("pn_data_bundle");
      if (m_bundle != null) {
        AppUtils.log(" infopush: " + m_bundle.getString("infopush"));
        mIntent.putExtra("pn_data_bundle", m_bundle);
        mIntent.putExtra("START_FROM_PUSH", true);
      } 
    } 
    if (GameFlags.cheatsOn && AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "")
      mIntent.putExtra("LANGUAGE", AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE")); 
    if (finishPending && MidletActivity.runningMidlet != null) {
      finishPending = false;
      Start.instance.finish();
    } else {
      Start.instance.startActivity(mIntent);
      Start.instance.finish();
    } 
    if (adsEnabled) {
      ProfileSettings.flagSet = false;
      ProfileSettings.lastResult = 0;
    } 
    dialogDismissed = true;
    MidletActivity.m_isDemo = false;
    MidletActivity.aIi = false;
    autoRetry = true;
  }
  
  /**
   * Ends the demo with one of two fixed codes chosen by ProfileSettings.isActive; setDemoEnded2
   * stores it in TrackingEvents.gameCode.
   */
  public void showMessage() {
    int layout;
    if (ProfileSettings.isActive()) {
      layout = 193705;
    } else {
      layout = 159741;
    } 
    setDemoEnded2(layout);
  }
  
  /**
   * A pending logo timer is cancelled on pause, and layoutChanged lets restoreLayout reschedule
   * it.
   */
  public void cancelLoadingTimer() {
    int currentLayout = AppUtils.getIntPreference("PREFERENCES_CURRENT_LAYOUT", 0);
    if ((currentLayout == R.layout.layout_gameloftlogo || currentLayout == R.layout.layout_operator) && layoutTimer != null) {
      layoutChanged = true;
      layoutTimer.cancel();
      layoutTimer = null;
    } 
  }
  
  /**
   * Re-resolves both logo ids so the logos show again, restores the saved screen id and
   * reschedules the pending screen.
   */
  public void restoreLayout() {
    if (layoutChanged) {
      Resources res = Start.instance.getResources();
      operatorLogoId = res.getIdentifier("operator_logo", "drawable", resourcePackage);
      solsatraLogoId = res.getIdentifier("solsatra_logo", "drawable", resourcePackage);
      currentLayoutId = pollCount;
      scheduleLayoutOnce(pollLimit, pollCount);
    } 
  }
  
  /**
   * Picks the first screen: language selection, demo ended when the demo-end flag is false, then
   * age checks when required in airplane mode, else the main menu. An age of 0 shows reset-age, a
   * negative one the age gate.
   */
  public int getInitialLayout() {
    int  processLayout = R.layout.layout_main_menu;
    if (needsLanguageSelection) {
      processLayout = R.layout.layout_language_selection;
    } else if (!skipStartLayout) {
      if (!AppUtils.getBooleanPreference("PREFERENCES_DEMO_APPLICATION_END", false)) {
        processLayout = R.layout.layout_demo_ended;
      } else if (ageGateRequired && airplaneModeOn) {
        if (UnlockState.getGameShareAge() == 0) {
          processLayout = R.layout.layout_confirm_resetage;
        } else if (UnlockState.getGameShareAge() < 0) {
          processLayout = R.layout.layout_age_gate;
        } else if (!AppUtils.hasPreference("PREFERENCES_USER_SENT_EVENT_AGE")) {
          int ageInfoValue = UnlockState.getGameShareAge();
          if (ageInfoValue > -1) {
            AppUtils.putPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
            TrackingEvents.sendSessionEvent(ageInfoValue, WrapperUtils.getGender());
          } 
        } 
      } 
    } 
    return processLayout;
  }
  
  public ArrayList getButtons() {
    return this.buttons;
  }

	/** flag to remove the one click flow for DIGP*/
	public static boolean removeOneClickFlowForDigp = false;
	/** flag to use the blue design*/
	public static boolean useBlueDesign = false;
	/** wrapper activity */
	public static String wrapperActivity;

    /**
     * Reads the resource flags, SIM codes and demo settings, then shows the demo-ended screen, the
     * disclaimer dialog or startSmsFlow. Nothing past the flag reading runs when the piracy or
     * needed-game check fails.
     */
    public void onCreate() 
	{
		handler=new Handler();
		AppUtils.logDebug("********** SMSModel: onCreate() **********");
				
		active = true;	
		autoFinishEnabled = false;
		isLoadingShown = false;
		SMS.igpReadyFlag = false;
		AppInfo.wrapperActive = true;
		
		// HEP
		Resources res = Start.instance.getResources();
		AppUtils.useTxtFileConfigs = res.getBoolean(R.integer.use_txt_file_content_for_sms_configs);
		Start.useSfrFlow = res.getBoolean( R.integer.is_use_SFR_flow);
		Start.usePiracy = res.getBoolean( R.integer.is_use_piracy);
		Start.hepSupportedModel = res.getString( R.string.config_hep_supported_model);
		Start.hepSupportedManufacture = res.getString( R.string.config_hep_supported_manufacture);
		Start.checkNeededGame = res.getBoolean( R.integer.is_check_needed_game);
		Start.hepSupportedPackageName = res.getString( R.string.config_hep_supported_package_name);
		Start.hepSupportedGameName = res.getString( R.string.config_hep_supported_game_name);
		AppInfo.supportedPackageName = Start.hepSupportedPackageName;
		AppInfo.supportedGameName = Start.hepSupportedGameName;
		AppInfo.checkNeededGame = Start.checkNeededGame;				
		// LATAM demo flow
		Start.useDemoLatam = res.getBoolean(R.integer.is_use_demo_Latam);
		removeOneClickFlowForDigp = res.getBoolean(R.integer.is_use_remove_one_click_flow_for_digp);
		useBlueDesign = res.getBoolean(R.bool.use_blue_design);
		ageGateRequired = res.getBoolean(R.bool.use_age_gate);				
		useTnbPromo = res.getBoolean(R.integer.use_tnb_promo);
		isLegalOverride = res.getBoolean(R.integer.use_tnb_localized_tnc);		
		ageGateEnabled = res.getBoolean(R.integer.isFullGame);
		if (res.getBoolean (R.integer.jad_content_move_to_res_raw_content_txt))
			javax.microedition.midlet.MidletActivity.propertiesFromContent = true;
		confirmPopupEnabled = res.getBoolean(R.integer.use_popup_confirm_when_buy_game);
		igpCodeFromFile = res.getBoolean(R.integer.use_igp_code_from_file);
		fullVersion = res.getBoolean(R.bool.use_new_tnb_ui);
		latamNoSimRequirement = res.getBoolean(R.bool.use_latam_requirement_when_no_sim_card);
		attemptDecrementEnabled = res.getBoolean(R.bool.use_demounlock_follow_latam_flow);
		attemptCount = res.getInteger(R.integer.hdidfv_update);
		AppInfo.hdidfvUpdateCount = attemptCount;
		operatorListReady = res.getBoolean(R.bool.use_show_popup_disclaimer_agreement); 
		legalTextReady = res.getBoolean(R.bool.use_encrypted_content);
		askSmsPermissionAtLaunch  = res.getBoolean(R.integer.use_ask_sms_permission_at_launch);
		readPhoneStateForSms = res.getBoolean(R.integer.use_read_phone_state_permission_to_send_sms);
		customEndDemoInGameSource = res.getBoolean(R.integer.use_custom_end_demo_in_gamesource);		
		allowedCountries = res.getString(R.string.list_country_ask_age);
		// Silent billing is turned off through GameFlags.musicOn, which the start methods copy
		// into autoSendEnabled.
		if(res.getBoolean(R.integer.use_disable_demounlock_silent_billing))
		{
			//Disabling silent sms billing for demounlock
			GameFlags.musicOn = false;
		}
		
		if(res.getBoolean(R.integer.remove_read_sms_permission))
		{
			//Disable read sms permission 
			GameFlags.vibrateOn = false;
		}		
		boolean is_unlimit_trial_time = res.getBoolean( R.integer.is_unlimit_trial_time);
		igpPhdEnabled = res.getBoolean(R.integer.use_igp_PHD);
		if (res.getBoolean(R.integer.is_debug_mode))
			AppUtils.debugMode = true;
		
		if(res.getBoolean(R.integer.use_glclub))
			glclubEnabled = true;
		// To enable the Ads Display in demounlock time 
		if(res.getBoolean(R.integer.use_ads_in_demotime))
			adsEnabled = true;
		/**
		 * Increment the no. of launch counter and store it in preferences 
		 */
		launchCounter = AppUtils.getPrefInt("PREFERENCES_DEMOUNLOCK_LAUNCH_COUNTER", 0);
		launchCounter++;		
		AppUtils.putPref("PREFERENCES_DEMOUNLOCK_LAUNCH_COUNTER",launchCounter);		
		AppUtils.logDebug("DemoUnlock_launch_couter "+launchCounter);
		AppUtils.initDemoSettings();
		AppUtils.initLocalSettings();
		UnlockState.initSession();

		// Go on only when the piracy check passes, if it is used
		if( !Start.usePiracy || com.solsatra.android.LATAM.GloftZOM2.PiracyChecker.isLicensed() )
		{
			// Go on only when the needed game check passes, if it is used
			if( !Start.checkNeededGame || WrapperUtils.isCheckPassed() )
			{
				gamePackage = res.getString(R.string.config_game_package);
				activityName = res.getString(R.string.config_game_activity);
				wrapperActivity = res.getString( R.string.config_wrapper_activity );
				gameName = res.getString(R.string.config_main_class);
				
				// The SMS permission is requested on a thread at launch only for demo builds that
				// are not unlocked and have no confirmed age.
				if(askSmsPermissionAtLaunch && !permissionFlowStarted && !(UnlockState.isAgeEntered() && UnlockState.isAgeConfirmed()) && !ageGateEnabled && !fullVersion && !AppUtils.hasPrefFlag("PREFERENCES_GAME_UNLOCKED"))
				{
					permissionFlowStarted = true;
					AppInfo.wrapperActive = true;
					if(readPhoneStateForSms)
						new Thread(new SmsPermissionRequester(this)).start();
					else
						new Thread(new SmsPermissionRequestRunnable(this)).start();
				}
				
				javax.microedition.midlet.MidletActivity.aIN = askSmsPermissionAtLaunch && !permissionFlowStarted;
	
				if (javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDLET-FULLVERSION-URL") != null) {
					fullVersionUrl = javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDLET-FULLVERSION-URL");
				}
				if (backgroundDrawable == null)
					backgroundDrawable = res.getDrawable(R.drawable.background_sms);
	
				if( operatorListReady )
				enterConfirmed = WrapperUtils.getSavedBoolean("KEY_ENTER_CONFIRMED", true,Start.instance.getPackageName());
	
				resourcePackage = res.getResourcePackageName(R.drawable.wrapper_background);
	
				operatorLogoId = res.getIdentifier("operator_logo", "drawable", resourcePackage);
				solsatraLogoId = res.getIdentifier("solsatra_logo", "drawable", resourcePackage);
	
				AppUtils.logDebug("SMSModel: ***** m_strPackageName: " + resourcePackage);
				AppUtils.logDebug("SMSModel: ***** m_iOperator_Logo_Id: " + operatorLogoId);
				AppUtils.logDebug("SMSModel: ***** m_iSolsatra_Logo_Id: " + solsatraLogoId);

                TelephonyManager objManager = (TelephonyManager) Start.instance.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                
                countryCode2 = objManager.getSimCountryIso().trim();
				
				if (GameFlags.lastOperator != null) 
				{
					countryCode2 = GameFlags.lastOperator;
				}
				
				countryCode3= objManager.getSimOperator();
								
				// Example: "334020" gives MCC "334" and MNC "020". Shorter strings leave both
				// empty.
				if(countryCode3!=null && countryCode3.length()>=5)
				{
					MCC=(countryCode3).substring(0, 3);
					MNC=(countryCode3).substring(3, countryCode3.length());
				}
				
				String CheatedMCC = AppUtils.getPrefString("CountryCode");
				AppUtils.logDebug("CheatMCCMNCCode= "+CheatedMCC);
				// A cheat code overrides the SIM; it needs at least three characters or substring
				// throws.
				if(CheatedMCC != null && CheatedMCC.length() >= 1)
				{
					MCC = CheatedMCC.substring(0, 3);
					MNC = CheatedMCC.substring(3, CheatedMCC.length());
					AppUtils.putPref("PREFERENCES_USE_CHEAT_COUNTRYCODE", CheatedMCC);
				}	
				
				AppUtils.logDebug("SMSModel: onCreate(): Infomation of Sim card ");
				AppUtils.logDebug("Infomation of Sim card : SimCountryIso : "+objManager.getSimCountryIso());
				AppUtils.logDebug("Infomation of Sim card : NetworkCountryIso : "+objManager.getNetworkCountryIso());
				AppUtils.logDebug("Infomation of Sim card : SimOperator : "+objManager.getSimOperator());
				AppUtils.logDebug("Infomation of Sim card : MCC : "+MCC);
				AppUtils.logDebug("Infomation of Sim card : MNC : "+MNC);
				AppUtils.logDebug("Infomation of Sim card : SimOperatorName : "+objManager.getSimOperatorName());
	
				AppUtils.logDebug(" isFullGame : " + ageGateEnabled);
				AppUtils.logDebug(" isUse_New_TnB_UI : " + fullVersion);
				AppUtils.logDebug(" useTnBPromo : "+useTnbPromo);
				AppUtils.logDebug(" use_encrypted_content : "+legalTextReady);
				keywordText = AppUtils.getPrefString("SMSListGameShareAge");
				AppUtils.putPref("PREFERENCES_LIST_GAME_SHARE_AGE",keywordText);
	
				// The LATAM settings apply to known MCCs, or to a missing SIM when that
				// requirement is on.
				if ( Start.useDemoLatam && ( isMccSupported() || ( latamNoSimRequirement && !isSimUsable() ) ) )
				{
					String demoTime_String;
					demoTime_String = AppUtils.getPrefString("SMSDemoTimeLatam");
					if (demoTime_String != null && demoTime_String.length() > 0)
						demoTime = Integer.parseInt(demoTime_String);
					demoTime_String = AppUtils.getPrefString("SMSDemoTrialsLatam");
					if (demoTime_String != null && demoTime_String.length() > 0)
						defaultDemoAttempts = Integer.parseInt(demoTime_String);
					if (latamNoSimRequirement && !isSimUsable())
						GameFlags.sfxOn = true;
				}
				else
				{
					String demoTime_String;
					demoTime_String = AppUtils.getPrefString("SMSDemoTime");
					if (demoTime_String != null && demoTime_String.length() > 0)
						demoTime = Integer.parseInt(demoTime_String);
					demoTime_String = AppUtils.getPrefString("SMSDemoTrials");
					if (demoTime_String != null && demoTime_String.length() > 0)
						defaultDemoAttempts = Integer.parseInt(demoTime_String);
				}
	
				AppUtils.logDebug(" Demo Time = " + demoTime + " Trails= "+defaultDemoAttempts);
				// A demo time outside 10000 to 500000 ms exits the game.
				if (demoTime > 500000 || demoTime < 10000)
				{
					Start.instance.exitGame();
				}
				demoTime = AppUtils.adjustDemoTime(demoTime);
				if( defaultDemoAttempts == -1 && !is_unlimit_trial_time)
				{
					Start.instance.exitGame();
				}
				defaultDemoAttempts = AppUtils.adjustDemoAttempts(defaultDemoAttempts);
				if(useTnbPromo)
				{
					isPromoState  = AppUtils.getPrefBoolean("PREFERENCES_PROMO_STATE", false);
					AppUtils.logDebug(" isPromoState = "+isPromoState);
					AppUtils.putPref("PREFERENCES_MIDLET_NAME" ,javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDlet-Name"));
				}
				else
				{
					// Non-promo profiles use 17 properties.
					SmsProfile.maxProperties = 17;
				}
				if (digpManager == null)
				{
					digpManager = DigpManager.getInstance(Start.instance);
					if (!fullVersion && !ageGateEnabled
							&& (countryCode == null
									|| (countryCode != null && countryCode
											.equalsIgnoreCase(""))))
					{
						String locale_lang = digpManager.getLocale()
								.getLanguage();
						// no country code set yet, use the device language
						UnlockState.setLanguageForSms(locale_lang, false);
					}
				}
				if(fullVersion)
				{
					if(!WrapperUtils.isOnline() && ageGateEnabled2)
					{
						countryCode = "EN";
						DigpManager.setLanguage("EN");
					}
					else
					{
						if(countryCode != null && !countryCode.equalsIgnoreCase(""))
						DigpManager.setLanguage(countryCode);
					}
				}
				if(isLoadingShown)
				{
					if (digpManager == null)
						digpManager = DigpManager.getInstance(Start.instance);
					DigpManager.restoreWrapperLocalization();
				}
				String unique_number = AppUtils.generateUniqueNumber();
				AppUtils.logDebug("SMSModel: ***** unique_number: " + unique_number);
				String uniqueCode = AppUtils.getPrefValue("PREFERENCES_UNIQUE_CODE");
	
				// The unique code is created only once; checkInputCode compares the typed code
				// with its decoded value.
				if (uniqueCode == null || uniqueCode.equalsIgnoreCase(""))
					AppUtils.putPref("PREFERENCES_UNIQUE_CODE", unique_number);
				// the sms counts as sent when it was bought during the last two minutes
				long buyTime = AppUtils.getPrefLong("PREFERENCES_BUY_TIME", 0);
				// A purchase less than 120000 ms ago, and not in the future, counts as sent.
				if(buyTime > 0 &&
						(System.currentTimeMillis() - buyTime) <= 120000L &&
						(System.currentTimeMillis() - buyTime) > 0)
				{
					smsSent = true;
				}
				AppUtils.putPref("PREFERENCES_DEMO_APPLICATION_END", true);
				AppUtils.putPref("PREFERENCES_DEMO_STARTED", false);
				// A second launch exits the game.
				if(AppInfo.launchCount > 1)
				{
					Start.instance.exitGame();
				}
				else
				{
					if (AppUtils.hasPrefFlag("PREFERENCES_GAME_UNLOCKED"))
					{
						autoSendEnabled = false;
					}
					if(demoEnded && !customEndDemoInGameSource)
					{
						AppUtils.putPref("PREFERENCES_DEMO_APPLICATION_END", false);
						Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
						setLayout(R.layout.layout_demo_ended);
					}
					else if (operatorListReady && enterConfirmed)
					{
						Start.instance.runOnUiThread(new DisclaimerDialogTask(this));
					}
					else
					{
						startSmsFlow();
					}
				}
			}
		}
	}

	/**
	 * Closes the record stores unless a purchase runs or the ads dialog is done, and with a
	 * running midlet only when it is neither full nor unlocked. It cancels billing and clears
	 * active while a demo without ads runs.
	 */
	public void onDestroy() 
	{
		AppUtils.logDebug("******************** SMSModel ondestroy ********************");
		AppUtils.putPref("PREFERENCES_DEMO_STARTED", false);
		
		try
		{
			if (!SMS.buyInProgress && (!adsEnabled || (adsEnabled && !dialogDismissed)))
			{
		        if (javax.microedition.midlet.MidletActivity.runningMidlet != null) 
		        {
		        	if (!(javax.microedition.midlet.MidletActivity.runningMidlet.getIntent().hasExtra("IS_FULL")) && !AppUtils.hasPrefFlag("PREFERENCES_GAME_UNLOCKED"))
		    			javax.microedition.rms.RecordStore.closeAllRecordStores();
				}
		        else
					javax.microedition.rms.RecordStore.closeAllRecordStores();
			}
		}
		catch (Exception e)
		{
			
		}
		
		if(billingHelper!=null)
		{
			billingHelper.cancel();
			billingHelper = null;
			retryTimer = null;
		}
		if(demoRunning && !isAdsAvailable)
		{
			active = false;
		}
	}

	/**
	 * Saves the code and age-gate inputs, since setLayout rebuilds the screen on resume, and
	 * cancels a pending logo timer.
	 */
	public void onPause()
	{
		paused = true;
		
		if (currentLayoutId == R.layout.layout_input_code)
		{
			EditText txt_input_code = (EditText) Start.instance.findViewById( R.id.editText_input_code);
			inputCode = txt_input_code.getText().toString();
		}
		if(currentLayoutId == R.layout.layout_age_gate)
		{
			EditText etAge = (EditText)Start.instance.findViewById(R.id.editText_Age);
			CheckBox chk_Male = (CheckBox)Start.instance.findViewById(R.id.chk_Male);
			if(chk_Male.isChecked())
				isMale = true;
			else
				isMale = false;
			CheckBox chk_Female = (CheckBox)Start.instance.findViewById(R.id.chk_Female);
			if(chk_Female.isChecked())
				isFemale = true;
			else
				isFemale = false;
			ageEntry = etAge.getText().toString();
		}
		cancelLoadingTimer();	
	}

	/**
	 * Redraws right away only when the window already had focus; otherwise onWindowFocusChanged
	 * does it.
	 */
	public void onResume()
	{
		// Go on only when the piracy check passes, if it is used
		if( !Start.usePiracy || com.solsatra.android.LATAM.GloftZOM2.PiracyChecker.isLicensed() )
		{
			// Go on only when the needed game check passes, if it is used
			if( !Start.checkNeededGame || WrapperUtils.isCheckPassed() )
			{
				AppUtils.logDebug( " ************************** SMSModel onReume  ************************** " );
				paused = false;
				hasFocusOnResume = hasWindowFocus;
	
				if (hasFocusOnResume)
					setLayout(currentLayoutId);
			}
		}
	}

	/**
	 * Reads the browser user agent once, with a fixed fallback when the WebView cannot be created.
	 */
	public void onStart()
	{
		if(DeviceInfo2.userAgent == null || DeviceInfo2.userAgent.length() == 0)
		{
			try 
			{
				DeviceInfo2.userAgent = new WebView(AppUtils.getContext()).getSettings().getUserAgentString();
			} 
			catch (Exception e) 
			{
				DeviceInfo2.userAgent = "GL_EMU_001";
			}
		}
	}

	/**
	 * On first focus after resume, when onResume did not redraw, resets the background, restores
	 * logo timers outside the ads, age and IGP flows, re-applies the language and redraws.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		hasWindowFocus = hasFocus;
		AppUtils.logDebug( "SMSModel: ***** onWindowFocusChanged ***** s_iCurrentLayoutId " + currentLayoutId + " hasFocus " + hasFocus + " hasFocusOnResume " + hasFocusOnResume + " s_bPaused " + paused);

		if (hasFocus && !hasFocusOnResume && !paused)
		{
			backgroundDrawable = AppUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
			Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
		
			AppUtils.logDebug( "useSilentSmsBilling = " + autoSendEnabled );
			if (!ProfileSettings.flagSet && !UnlockState.ageGateShowing && !SMS.igpShowing)
				restoreLayout();
			hasFocusOnResume = hasWindowFocus;
			if (countryCode != null && !countryCode.equalsIgnoreCase(""))
				DigpManager.setLanguage(countryCode);
			setLayout(currentLayoutId);
		}
	}
	
	/**
	 * Looks for the carrier in the profile list and loads the offline feed with its MCC/MNC
	 */
	public void applyCarrierProfile(String profile,String carriername)
	{
		AppUtils.logDebug("profilecarrierprofilecarrierprofilecarrier"+profile);
		AppUtils.logDebug("carriernamecarriernamecarriernamecarriername"+carriername);
		
		if(profile.charAt(0) == '*')
			profile = profile.substring(1, profile.length());		
		String[] operators = splitCarrierList(profile);
		for(int i = 0; i < operators.length; ++i)
		{
			if((operators[i]).contains(carriername))
			{
				int start = operators[i].indexOf('[');
				int end	= operators[i].indexOf(']');
				String mccmnccode = operators[i].substring(start + 1,end);
				AppUtils.logDebug("MCCMNCMCCMNCMCCMNC"+mccmnccode);
				MCC = mccmnccode.substring(0, 3);
				MNC = mccmnccode.substring(3, mccmnccode.length());
				profileManager.loadDigpFromOfflineFeed();
				break;
			}
		}
		MCC = "";
		MNC = "";
	}

	/**
	 * Builds the buy text: field (14, 3) after an SMS, else (14, 2). Promo builds fall back to
	 * unlock_buy_screen when blank or offline, and non-promo builds may take the cached legal
	 * override. Blank text becomes the default buy string with taxes and price.
	 */
	String getBuyText3() {
		
		String buyText = null;
		if (AppUtils.getPrefBoolean("PREFERENCES_SMS_WAS_SENT", false)) 
		{
			buyText = getProfileText(14, 3);
		}
		if (CarrierModel.isBlank(buyText)) 
		{
			buyText = getProfileText(14, 2);
		}
		if((CarrierModel.isBlank(buyText) || !WrapperUtils.isOnline()) && useTnbPromo)
		{
			AppUtils.logDebug("profile not have unlock_buy_screen text");
			String tnbPromoProfile = profileManager.getCurrentProfile().getProperty(18);
			String languageCodeFromApp = AppUtils.getPrefValue("PREFERENCES_SELECTED_LANGUAGE");
			
			String languageCode;
			if (countryCode != null && !countryCode.equalsIgnoreCase(""))
				languageCode = countryCode;
			else
				languageCode = languageCodeFromApp;
			buyText = profileManager
				.getProfileText(tnbPromoProfile,"unlock_buy_screen","any",languageCode);
		}
		if(isLegalOverride && isLegalTextEnabled && !useTnbPromo)
		{
			buyText = getLegalTextFromCache(buyText);
			String legalTextLog = "dana tnc no digp text "+buyText;
		}
		
		String costText = getProfileField(4);
		if(costText != null && !costText.equalsIgnoreCase(""))
			buyText = buyText.replace("<formatted_price>", costText);
	
		buyText = formatDescription(buyText);
		
		if(CarrierModel.isBlank(buyText))
		{
			buyText = Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION);
			if(!SMS.isStartFlagSet())
			{
				if(getProfileField(5).equalsIgnoreCase("1"))
					buyText += " "+Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
				
				buyText = (String) formatPrice(buyText, getProfileField(10),getProfileField(4));
			}
		}
		buyText = buyText.replace("<product_name>", javax.microedition.midlet.MidletActivity.getAppProperty(Start.instance, "MIDlet-Name"));
		return buyText;
	}
	
	/** 
	 * Initializes the profile once, or again when a reinit is forced
	 */
	public void initProfile2()
	{
		String is_force_reInitProfile = " Reinit Profile "+profileInitDone+" SMS.DIGP "+SMS.igpShowing+" is_force_reInitProfile "+forceReinitProfile;

		if(forceReinitProfile || !profileInitDone)
		{			
			profileInitDone = true;
			forceReinitProfile = false;
			if(profileManager == null)
				profileManager = new CarrierModel();
			
			if(useTnbPromo && igpPhdEnabled)
			{
				loadDigpProfile();
			}
			if(useTnbPromo)
			{
				AppUtils.logDebug("Init map profile and texts in initProfile");
				profileManager.loadProfileMap();
				profileManager.loadProfileTexts();
			}
			
				loadTnbProfile();
			isLoadingShown = true;
		}
	}
	
	/**
	 * The SIM is usable when present and known, and countryCode3 is null or non-empty.
	 */
	boolean isSimUsable()
	{
		DeviceInfo2 deviceInfo = new DeviceInfo2();
		return deviceInfo.getSimState() != TelephonyManager.SIM_STATE_ABSENT
				&& deviceInfo.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN
				&& (countryCode3 == null || !countryCode3.equalsIgnoreCase(""));
	}

	/**
	 * Acts on billing type field 7: MO asks through dialog 5. SILENT, MT-DR and MT send directly,
	 * except flow 7 when the current profile lists the fixed carrier, which asks. Other types with
	 * field 19 set start a billing request.
	 */
	public void handleBillingType()
	{
		String billingType = getProfileField(7);
		String specialOption = getProfileField(19);
		if (billingType.equalsIgnoreCase("MO")){
			Start.instance.showDialog(5);
		} else if (billingType.equalsIgnoreCase("SILENT")
				|| billingType.equalsIgnoreCase("MT-DR")
				|| billingType.equalsIgnoreCase("MT")) {
			if(Integer.parseInt(getProfileField(17)) == 7 ){
				if(findProfileByCarrier("Reliance Mobile",false) == null){
				Start.instance.sendUnlockSms();
			}else{
				Start.instance.showDialog(5);
				}
			}else{
				Start.instance.sendUnlockSms();
			}
		}
		else if(specialOption != null && !specialOption.equalsIgnoreCase("null") && !specialOption.equalsIgnoreCase("")){
			Start.instance.startBillingRequest();
		}
		else
		{
			AppUtils.logDebug(" Is it special Billing type = "+billingType+" ? profile id = "+getProfileField(0));
		}
	}
}
