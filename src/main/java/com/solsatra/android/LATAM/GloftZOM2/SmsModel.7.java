package com.solsatra.android.LATAM.GloftZOM2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IgpConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import javax.microedition.midlet.MIDlet;

/**
 * Drives the SMS purchase screens: setLayout switches the activity content by layout id, wires
 * button listeners and records the current layout. Most state is static, so it outlives this
 * instance and is shared by every caller.
 */
public class SmsModel {
  private ArrayList buttons;
  public View.OnClickListener clickListener = new MenuClickListener(this);
  
  boolean enterConfirmed = true;
  
  static boolean adsEnabled = false;
  
  public static DigpManager digpManager = null;
  
  public static ProfileManager2 profileManager;
  
  public static CountDownTimer countdownTimer;

  
  public static Timer layoutTimer = null;
  
  public static int currentLayoutId = -1;
  
  public static int previousLayoutId = -1;
  
  public static boolean skipStartLayout = false;
  
  public static boolean finishPending = false;
  
  static boolean recoveryNoteShown = false;
  
  public static String gamePackage;
  
  public static String resourcePackage;
  
  public static String activityName;
  
  public static boolean needsLanguageSelection = false;
  
  public static String countryCode = "";
  
  private static int pollCount = 0;
  
  private static int pollLimit = 0;
  
  private static boolean demoRunning = false;
  
  private static boolean layoutChanged = false;
  
  public static Bundle pushBundle;
  
  public static boolean autoSendEnabled = true;
  
  private static int operatorLogoId;
  
  private static int solsatraLogoId;
  
  public static boolean isAdsAvailable = false;
  
  public static Drawable backgroundDrawable = null;
  
  public static boolean confirmPopupEnabled = false;
  
  public static boolean hasRemainTime = false;
  
  public static long lastOrderId = -1L;
  
  public static boolean orderSubmitted = false;
  
  /**
   * Layout id -1 means "no layout" and is ignored. The early returns below send the user back to
   * the full game instead of showing the main menu; they run before any state changes, so
   * currentLayoutId and previousLayoutId keep their old values in that case.
   */
  public void setLayout(int layoutId) {
    AppUtils.log("setLayout : " + layoutId);
    if (layoutId == -1)
      return; 
    // Return to the game instead of showing the SMS main menu
    if ((SMS.igpShowing && layoutId == R.layout.layout_main_menu) || (
      SMS.igpFlagJ && SMS.igpState == 0 && !SMS.buyInProgress && !ageGateRequired)) {
      returnToFullGame();
      return;
    } 
    if (adsEnabled && isAdsAvailable && ProfileSettings.flagSet && layoutId == R.layout.layout_main_menu && previousLayoutId == R.layout.layout_legal) {
      returnToFullGame();
      return;
    } 
    if (fullVersion && ((AgeInfo.launchedFromGame && layoutId == R.layout.layout_main_menu) || (adsEnabled && isAdsAvailable && ProfileSettings.flagSet && layoutId == R.layout.layout_main_menu))) {
      returnToFullGame();
      return;
    } 
    // Splash and loading layouts leave the loading overlay in place; any other layout hides it
    // while it is showing.
    if (layoutId != R.layout.layout_gameloftlogo && layoutId != R.layout.layout_operator && layoutId != R.layout.layout_loading && isLoadingShown)
      digpManager.hideLoading(); 
    // The first entry into the buy menu is diverted to the confirm popup, except when coming from
    // the buy menu itself or from legal, or right after an order was submitted. From this point
    // layoutId means the popup.
    if (confirmPopupEnabled && layoutId == R.layout.layout_sms_buy_menu && currentLayoutId != R.layout.layout_sms_buy_menu && !orderSubmitted && currentLayoutId != R.layout.layout_legal && !SMS.igpShowing)
      layoutId = R.layout.layout_confirm_popup; 
    // orderSubmitted bypasses the popup for exactly one layout change and is cleared here,
    // whatever layout is shown.
    if (orderSubmitted)
      orderSubmitted = false; 
    // Screen tracking is skipped only when IGP is showing and neither IgpConfig.enabled nor
    // igp25Flag is set.
    if (IgpConfig.enabled || SMS.igp25Flag) {
      TrackingEvents.onScreenChanged(layoutId);
    } else if (!SMS.igpShowing) {
      TrackingEvents.onScreenChanged(layoutId);
    } 
    // previousLayoutId is updated only when entering a layout that has a back button, and not when
    // reloading the same layout. That keeps back navigation pointing at the last real screen.
    if (isBackButtonLayout(layoutId) && layoutId != currentLayoutId)
      previousLayoutId = currentLayoutId; 
    currentLayoutId = layoutId;
    // The wait-to-copy and sending screens are never saved as the current layout, so a restart
    // never resumes into them.
    if (currentLayoutId != R.layout.layout_wait_to_copy && currentLayoutId != R.layout.layout_sms_sending) {
      Integer iCurrentLayoutId = Integer.valueOf(currentLayoutId);
      AppUtils.putPreference("PREFERENCES_CURRENT_LAYOUT", iCurrentLayoutId);
    } 
    // The content view is set asynchronously on the UI thread. Button lookups below can run before
    // it is applied and may return null, which is why null buttons are skipped later.
    Start.instance.runOnUiThread( new SetContentViewThread(this));
    // The button list is rebuilt for every layout; each case adds the buttons that should get the
    // shared click listener.
    setButtons(new ArrayList());
    switch (currentLayoutId) {
      case R.layout.layout_loading:
        // On first load, before age info is ready, the initial layout is polled every 1000 ms
        // while profiles initialise on a worker thread. Once age info is ready, a separate task
        // waits and then moves on.
        if (!isLoadingShown && 
          !AgeInfo.isReady()) {
          int n = getInitialLayout();
          scheduleLayoutRepeat(n, 1000L, 1000L);
          (new Thread( new InitProfileTask(this))).start();
        } 
        if (AgeInfo.isReady())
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
        // When auto-send is on, the unlock screens stop the countdown and the layout timer so no
        // pending transition replaces them.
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
        setupAgeGate();
        break;
      case R.layout.layout_carrier_selection:
        fillCarrierButtons();
        break;
      case R.layout.layout_confirm_popup:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_later));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_buy));
        break;
      case R.layout.layout_confirm_resetage:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_reset_age));
        break;
      case R.layout.layout_demo_ended:
        setupDemoEnded();
        break;
      // The logo screens manage their own timing and buttons, so they return here and skip the
      // listener wiring below.
      case R.layout.layout_gameloftlogo:
        showSolsatraLogo();
        return;
      case R.layout.layout_glclub_more_tyc:
        setupGlclubMoreTyc();
        break;
      case R.layout.layout_glclub_tyc: {
        fillTextView(R.id.textView_tyc_glclub_text, 5);
        getButtons().add((Button)Start.instance.findViewById(R.id.button_full_tyc));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
        String moreLegalText = "";
        try {
          // The second section after the marker holds the extra legal text. A read failure or a
          // missing section leaves the text empty, and the "full terms" button is then hidden.
          moreLegalText = AppUtils.readTextSections(profileManager.getCurrentProfile().getField(0) + "_GLClubText", "iso-8859-1", "<glclub_more_legal>")[1];
        } catch (Exception e) {}
        // Without extra legal text there is nothing to open
        if (moreLegalText != null && !moreLegalText.equals("") && !moreLegalText.equals("null"))
          break; 
        hideButton(R.id.button_full_tyc);
        break;
      }
      case R.layout.layout_help:
        setupHelp();
        break;
      case R.layout.layout_input_code:
        setupInputCode();
        break;
      case R.layout.layout_input_wrong_code:
        setupWrongCode();
        break;
      case R.layout.layout_join_glclub:
        fillTextView(R.id.textView_join_glclub_text, 4);
        getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_join_glclub));
        if (airplaneModeOn)
          hideButton(R.id.button_legal_join_glclub); 
        break;
      case R.layout.layout_language_selection:
        setupLanguageSelection();
        break;
      case R.layout.layout_legal:
        setupLegal();
        break;
      case R.layout.layout_legal_glclub:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_direct_buy));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_free_game));
        break;
      case R.layout.layout_main_menu:
        setupMainMenu();
        break;
      case R.layout.layout_note_recovery: {
        recoveryNoteShown = true;
        String recoveryText = Start.instance.getResources().getString(R.string.MAINTEXT_RECOVERY);
        ((TextView)Start.instance.findViewById(R.id.textView_note_recovery)).setText(Html.fromHtml(recoveryText));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_note_recovery));
        break;
      }
      case R.layout.layout_operator:
        showOperatorLogo();
        return;
      case R.layout.layout_recover_igp:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP));
        break;
      case R.layout.layout_recover_igp_mo:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP_MO));
        break;
      case R.layout.layout_sms_buy_menu:
        setupBuyMenu();
        updateBuyMenu();
        break;
      case R.layout.layout_sms_confirm: {
        // Profile fields 10 and 4 fill the price and short-code slots of the confirmation text.
        String price = getProfileValue(10);
        String shortCode = getProfileValue(4);
        String message = (String)formatText(Start.instance.getResources().getString(R.string.MAINTEXT_SPECIAL_SMS_CONFIRM), price, shortCode);
        TextView costWarningView = (TextView)Start.instance.findViewById(R.id.textView_cost_warning);
        costWarningView.setText(Html.fromHtml(message));
        Button confirmButton = (Button)Start.instance.findViewById(R.id.button_buy_now_confirm);
        // For the promo flow, profile field 18 names a custom text set. If it is absent, empty or
        // the string "null", texts 2 and 7 of profile entry 14 are used instead.
        if (useTnbPromo) {
          if (profileManager.getStandardProfile() == null)
            AppUtils.log("s_SMSProfileManager.getStandardProfile() == null"); 
          String customTextId = profileManager.getCurrentProfile().getField(18);
          if (customTextId != null && !customTextId.equalsIgnoreCase("null") && !customTextId.equalsIgnoreCase("")) {
            String code = countryCode;
            String unlockText = profileManager.getCustomText(customTextId, "unlock_buy_screen", "any", code);
            costWarningView.setText(Html.fromHtml(unlockText));
            AppUtils.log(" unlock_buy_screen = " + unlockText);
            String okText = profileManager.getCustomText(customTextId, "ok", "any", code);
            AppUtils.log(" ok = " + okText);
            confirmButton.setText(okText);
          } else {
            costWarningView.setText(Html.fromHtml(profileManager.getCurrentProfile().getText(14, 2)));
            confirmButton.setText(profileManager.getCurrentProfile().getText(14, 7));
          } 
        } 
        // The country check compares profile field 2 with "Germany" or "Austria" and applies a
        // different button background for those countries.
        if (getProfileValue(2).equalsIgnoreCase("Germany") || getProfileValue(2).equalsIgnoreCase("Austria"))
          confirmButton.setBackgroundResource(R.drawable.button_normal_german); 
        getButtons().add(confirmButton);
        break;
      }
      case R.layout.layout_sms_game_not_available:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
        break;
      case R.layout.layout_sms_sending:
        setupSmsSending();
        break;
      case R.layout.layout_sms_sent_failed:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_sms_try_again));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
        break;
      case R.layout.layout_sms_sent_sucess:
      case R.layout.layout_sms_wait_unlock:
        setupSmsSent();
        break;
      case R.layout.layout_sms_sent_sucess_igp:
        getButtons().add((Button)Start.instance.findViewById(R.id.button_main_menu_IGP));
        break;
      case R.layout.layout_wrong_age:
        setupWrongAge();
        break;
      default:
        break;
    } 
    // Back-button layouts route the soft back key through the same click listener as the other
    // buttons.
    if (isBackButtonLayout(layoutId)) {
      Button button = (Button)Start.instance.findViewById(R.id.sk_back_button);
      if (button != null)
        button.setOnClickListener(this.clickListener); 
    } 
    try {
      Iterator<Button> itr = getButtons().iterator();
      while (itr.hasNext()) {
        Button button = itr.next();
        if (button == null)
          continue; 
        button.setOnClickListener(this.clickListener);
        // In the full version, the exit button reads "Main menu" when launched from the game. The
        // exception is the custom in-game demo end when time remains, where it reads "Exit".
        if (!fullVersion || button.getId() != R.id.button_exit)
          continue; 
        if (AgeInfo.launchedFromGame) {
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
  
  public static boolean airplaneModeOn = false, ageGateRequired = false;
  
  public static boolean customEndDemoInGameSource = false;
  
  public static boolean isLoadingShown = false;
  
  public static boolean autoRetry = false;
  
  public static boolean demoEnded = false;
  
  /**
   * Lists which layouts show a back button and record previousLayoutId. The input-code screen has
   * one except in the full version without the custom in-game demo end.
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
  
  public void hideButton(int buttonId) {
    // Negative ids are ignored. A view id that is not found in the current content would fail on
    // the cast and call.
    if (buttonId >= 0)
      ((Button)Start.instance.findViewById(buttonId)).setVisibility(8); 
  }
  
  /**
   * Key codes 19 and 20 are DPAD up and down, and 4 is BACK. Without an activity, every key
   * reports true.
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
   * Entry point: both layout ids start at the operator layout so back navigation has a defined
   * origin. Reset-age and age-gate requests take priority over everything else.
   */
  public void startSmsFlow() {
    handleInfoPush(true);
    currentLayoutId = R.layout.layout_operator;
    previousLayoutId = R.layout.layout_operator;
    if (AgeInfo.resetAgeRequested) {
      startResetAgeLayout();
    } else if (AgeInfo.ageGateRequested) {
      startAgeGateLayout();
    } else {
      int age = AgeInfo.getAgeValue();
      // The age gate is shown when it is required and either enabled or the game is already
      // unlocked, and the stored age is not positive.
      if (ageGateRequired && (ageGateEnabled || 
        
        AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED")) && age <= 0) {
        setLayout(R.layout.layout_age_gate);
      } else {
        if (ageGateRequired && ageGateEnabled && 
          age > 0 && !AppUtils.hasPreference("PREFERENCES_USER_SENT_EVENT_AGE") && age > -1) {
          Boolean bm = Boolean.valueOf(true);
          AppUtils.putPreference("PREFERENCES_USER_SENT_EVENT_AGE", bm);
          TrackingEvents.sendSessionEvent(age, WrapperUtils.getCurrentTime());
        } 
        if (!AgeInfo.launchedFromGame && !ProfileSettings.flagSet && !SMS.igpShowing && !AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED")) {
          if (useTnbPromo) {
            String promotime = AppUtils.getStringPreference("PromoTime");
            AppUtils.log(" Cheat Promo Time =  " + promotime);
            if (promotime != null && !promotime.equalsIgnoreCase("")) {
              // The stored promo time is parsed as minutes and saved as seconds, e.g. "3" becomes
              // 180. A non-numeric value throws NumberFormatException.
              lastOrderId = Integer.parseInt(promotime);
              Long l = Long.valueOf(lastOrderId * 60L);
              AppUtils.putPreference("PREFERENCES_FULL_PRICE_PERIOD_IN_DAY", l);
              Boolean bm = Boolean.valueOf(true);
              AppUtils.putPreference("PREFERENCES_CHEAT_PROMO_TIME", bm);
            } 
            if (!isPromoState)
              AgeInfo.reset(); 
          } 
          if (fullVersion)
            startGame2(); 
        } 
        if (AppUtils.hasPreference("PREFERENCES_GAME_UNLOCKED") && !SMS.igpShowing) {
          startFullGame2();
        } else {
          if (ageGateEnabled)
            SMS.igpFlagJ = true; 
          if (SMS.igpShowing || ProfileSettings.flagSet || AgeInfo.launchedFromGame) {
            if (SMS.igpShowing) {
              startGameLayout();
            } else if (ProfileSettings.flagSet) {
              startMainLayout();
            } else if (AgeInfo.launchedFromGame) {
              startUnlockLayout();
            } 
          } else {
            currentLayoutId = R.layout.layout_operator;
            previousLayoutId = R.layout.layout_operator;
            if (SMS.buyInProgress)
              setLayout(R.layout.layout_main_menu); 
            if (SMS.igpFlagJ && !SMS.buyInProgress)
              startFullGame2(); 
            autoSendEnabled = GameFlags.musicOn;
          } 
        } 
      } 
    } 
  }
  
  /**
   * Called when the activity is reused. An unlocked game, outside IGP, jumps straight to an unlock
   * screen, the silent one when auto-send is on.
   */
  public void onNewIntent() {
    AppUtils.log(" ************************** SMSModel onNewIntent  ************************** ");
    if (countryCode != null && !countryCode.equalsIgnoreCase(""))
      DigpManager.setCountryCode(countryCode); 
    // The returned extra is discarded.
    Start.instance.getIntent().getBooleanExtra("UNLOCK_GAME", false);
    boolean unlocked = AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false);
    if (!this.enterConfirmed) {
      backgroundDrawable = AppUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
      Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
    } 
    if (AgeInfo.resetAgeRequested) {
      setLayout(currentLayoutId);
    } else if (unlocked && !SMS.igpShowing) {
      if (autoSendEnabled) {
        setLayout(R.layout.layout_unlocked_silent);
      } else {
        setLayout(R.layout.layout_unlocked);
      } 
    } 
    handleInfoPush(false);
    if (!demoEnded && !SMS.igpShowing && !AgeInfo.launchedFromGame) {
      if (SMS.igpFlagJ && !SMS.buyInProgress)
        returnToFullGame(); 
      autoSendEnabled = GameFlags.musicOn;
    } 
  }
  
  public void onConfigurationChanged() {
    AppUtils.log("SMSModel: ***** onConfigurationChanged ***** s_iCurrentLayoutId " + currentLayoutId);
    // Only when loading is shown does the manager refresh and the current layout get rebuilt for
    // the new configuration.
    if (isLoadingShown) {
      digpManager.refresh();
      setLayout(currentLayoutId);
    } 
  }
  
  public static boolean fullVersion = false;
  
  public void startGame2() {
    AppUtils.log("SMSModel: ***** startGame() ***** ");
    // On API 23 and later, with the MIDlet object already present, control goes back to the
    // running game instead of launching a new activity.
    if (Build.VERSION.SDK_INT >= 23 && MIDlet.aHw != null) {
      returnToFullGame();
    } else {
      demoRunning = false;
      if (digpManager == null)
        digpManager = DigpManager.create(Start.instance); 
      digpManager.prepare();
      ComponentName componentName = new ComponentName(gamePackage, activityName);
      Boolean digp = Boolean.valueOf(true);
      AppUtils.putPreference("PREFERENCES_DIGP_STARTED", digp);
      Intent mIntent = new Intent();
      mIntent.setComponent(componentName);
      // This flag value is passed through as is; it combines several Intent launch flags.
      mIntent.addFlags(537001984);
      if (pushBundle != null) {
        Bundle m_bundle = pushBundle.getBundle("pn_data_bundle");
        if (m_bundle != null) {
          mIntent.putExtra("pn_data_bundle", m_bundle);
          mIntent.putExtra("START_FROM_PUSH", true);
        } 
      } 
      if (GameFlags.cheatsOn) {
        AppUtils.log(" SMSUtils.getPreferenceString(SMSUtils.PREFERENCES_SELECTED_LANGUAGE) " + AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
        // Reference comparison with "" matches only that same string instance, so equal but
        // distinct empty strings still pass.
        if (AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "")
          mIntent.putExtra("LANGUAGE", AppUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE")); 
      } 
      // The game is launched unless ads are available and the MIDlet is in demo mode. A locked
      // game is marked as the demo.
      if (!isAdsAvailable || !MIDlet.m_isDemo) {
        if (!AppUtils.getBooleanPreference("PREFERENCES_GAME_UNLOCKED", false))
          mIntent.putExtra("IS_DEMO", "demo"); 
        Start.instance.startActivity(mIntent);
      } 
      if (adsEnabled) {
        ProfileSettings.flagSet = false;
        ProfileSettings.lastResult = 0;
      } 
      dialogDismissed = true;
      // This activity always finishes after the hand-off, whether or not a new activity was
      // started.
      Start.instance.finish();
    } 
  }
  
  public static boolean dialogDismissed = false;
  
  public static boolean useTnbPromo = false;
  
  public static boolean isPromoState = false;
  
  public static boolean ageGateEnabled = false;
  
  public void startFullGame2() {
    AppUtils.log("SMSModel: ***** startFullGame() ***** ");
    AppUtils.log("SMSModel: TnB+Ads is avalable = " + isAdsAvailable);
    AppUtils.log("javax.microedition.midlet.MIDlet.m_isDemo = " + MIDlet.m_isDemo);
    demoRunning = false;
    demoEnded = false;
    if (digpManager == null)
      digpManager = DigpManager.create(Start.instance); 
    digpManager.prepare();
    ComponentName componentName = new ComponentName(gamePackage, activityName);
    Boolean digp = Boolean.valueOf(true);
    AppUtils.putPreference("PREFERENCES_DIGP_STARTED", digp);
    Intent mIntent = new Intent();
    mIntent.setComponent(componentName);
    mIntent.addFlags(537001984);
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
    // A pending finish with an existing MIDlet only closes this activity; otherwise the full game
    // is started first.
    if (finishPending && MIDlet.aHw != null) {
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
    // Demo flags are cleared after the hand-off so later checks treat the session as full.
    MIDlet.m_isDemo = false;
    MIDlet.aIi = false;
    autoRetry = true;
  }
  
  public void showMessage() {
    int layout;
    if (ProfileSettings.isActive()) {
      layout = 193705;
    } else {
      layout = 159741;
    } 
    setDemoEnded2(layout);
  }
  
  public void cancelLoadingTimer() {
    // Cancels the splash timer only while a logo layout is the stored current layout.
    // layoutChanged records this so restoreLayout can reschedule it.
    int currentLayout = AppUtils.getIntPreference("PREFERENCES_CURRENT_LAYOUT", 0);
    if ((currentLayout == R.layout.layout_gameloftlogo || currentLayout == R.layout.layout_operator) && layoutTimer != null) {
      layoutChanged = true;
      layoutTimer.cancel();
      layoutTimer = null;
    } 
  }
  
  public void restoreLayout() {
    if (layoutChanged) {
      Resources res = Start.instance.getResources();
      operatorLogoId = res.getIdentifier("operator_logo", "drawable", resourcePackage);
      solsatraLogoId = res.getIdentifier("solsatra_logo", "drawable", resourcePackage);
      // Resumes from the saved poll state: pollCount is reused as the layout id and pollLimit and
      // pollCount are handed to the one-shot scheduler.
      currentLayoutId = pollCount;
      scheduleLayoutOnce(pollLimit, pollCount);
    } 
  }
  
  /**
   * Priority order: language selection, then demo end when its preference is unset, then the age
   * checks. An age of 0 asks to confirm a reset and a negative age shows the gate. Anything else
   * falls back to the main menu.
   */
  public int getInitialLayout() {
    int  processLayout = R.layout.layout_main_menu;
    if (needsLanguageSelection) {
      processLayout = R.layout.layout_language_selection;
    } else if (!skipStartLayout) {
      if (!AppUtils.getBooleanPreference("PREFERENCES_DEMO_APPLICATION_END", false)) {
        processLayout = R.layout.layout_demo_ended;
      } else if (ageGateRequired && airplaneModeOn) {
        if (AgeInfo.getAgeValue() == 0) {
          processLayout = R.layout.layout_confirm_resetage;
        } else if (AgeInfo.getAgeValue() < 0) {
          processLayout = R.layout.layout_age_gate;
        } else if (!AppUtils.hasPreference("PREFERENCES_USER_SENT_EVENT_AGE")) {
          int ageInfoValue = AgeInfo.getAgeValue();
          if (ageInfoValue > -1) {
            AppUtils.putPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
            TrackingEvents.sendSessionEvent(ageInfoValue, WrapperUtils.getCurrentTime());
          } 
        } 
      } 
    } 
    return processLayout;
  }
  
  public ArrayList getButtons() {
    return this.buttons;
  }
}
