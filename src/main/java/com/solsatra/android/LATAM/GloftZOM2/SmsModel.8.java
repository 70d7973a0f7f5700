package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import com.solsatra.android.wrapper.AppInfo;
import com.solsatra.android.wrapper.WrapperUtils;
import java.util.Timer;

public class SmsModel 
{
	/** flag to enable the ads during the demo time*/
	static boolean adsEnabled = false;
	/** flag to ask for the SMS permission at launch*/
	public static boolean askSmsPermissionAtLaunch = false;
	/** Silent SMS billing flag, cleared once the game is unlocked*/
	public static boolean autoSendEnabled = true;
	public static boolean autoFinishEnabled = false;
	public static OwnerHolder billingHelper = null;
	/** flag to let the game source handle the end of the demo*/
	public static boolean customEndDemoInGameSource = false;
	/** Flag to check if confirm popup should be shown or not*/
	public static boolean confirmPopupEnabled = false;
	/** flag to use the new TnB UI*/
	public static boolean fullVersion = false;
	/** flag set for the full game build*/
	public static boolean ageGateEnabled = false;
	/** flag to check for reading phone state at launch*/
	public static boolean readPhoneStateForSms = false;

	/**
	 * Its a string containing a list of countries to check for showing user the age gate
	 */
	public static String allowedCountries = "";
	/** HDIDFV update setting*/
	public static int attemptCount = 0;
	/** flag to let the demo unlock follow the LATAM flow*/
	public static boolean attemptDecrementEnabled = false;
	/**
	 * indicates the profile has been initialized
	 */
	public static boolean profileInitDone = false;
	/**
	 * forces the profile to be initialized again
	 */
	public static boolean forceReinitProfile = false;
	/** background drawable for the screens to be shown*/
	public static Drawable backgroundDrawable = null;
	/** forces English when offline with the new TnB UI*/
	public static boolean ageGateEnabled2 = false;
	/** flag to check for age check is required or not*/
	public static boolean ageGateRequired = false;	

	/** list of games sharing the age*/
	public static String keywordText = "";

	private static boolean active = false;
	/** flag to check if IGP code to be fetched from file or from DB*/
	public static boolean igpCodeFromFile = false;
	/** flag to remove the one click flow for DIGP*/
	public static boolean removeOneClickFlowForDigp = false;
	/** flag to use the blue design*/
	public static boolean useBlueDesign = false;
	/**flag to check if PHD is required to be displayed for the game*/
	public static boolean igpPhdEnabled = false;
	/** counter for the demo unlock launches*/
	public static int launchCounter = 0;
	/** wrapper activity */
	public static String wrapperActivity;
	/** game activity */
	public static String gameActivity;
	/** main class of the game */
	public static String gameName;
	/** game package for extracting resources from */
	public static String gamePackage;
	
	public static DigpManager digpManager = null;
	/** integer to hold the resource id of current screen*/
	public static int currentLayoutId = -1;
	public static Handler handler;
	public static SmsProfileManager profileManager;
	/** flag to use the localized TnB terms and conditions*/
	public static boolean isLegalOverride = false;
	public static boolean isLegalTextEnabled = false;
	/** flag to use the encrypted content*/
	public static boolean legalTextReady = false;
	/** when set, the demo ended screen is shown on create*/
	public static boolean demoEnded = false;	
	/**When we have no SIM card and must give the user a possibility to unlock the game, we must keep latam specifications*/
	public static boolean latamNoSimRequirement = false;
	/** demo time read from the SMS configs*/
	public static long demoTime;
	public static int defaultDemoAttempts;
	/**
	 * flag to show the disclaimer agreement popup
	 */
	public static boolean operatorListReady = false;
	
	public static boolean useTnbPromo=false;
	public static boolean isPromoState = false;
	/**SIM card details*/
	public static String countryCode2 ="";
	public static String countryCode3 = "";
	public static String countryCode = "";
	public static String MCC ="";
	public static String MNC ="";
	/**
	 * full version URL read from the MIDlet attributes
	 */
	public static String fullVersionUrl = "";
	public static boolean isAdsAvailable = false;
	public static String resourcePackage;
	private static int operatorLogoId;
	private static int solsatraLogoId;
	static boolean glclubEnabled = false;	
	
	private static boolean hasFocusOnResume = false;
	
	public static boolean isLoadingShown=false;
	private static boolean hasWindowFocus = false;
	
	private static boolean demoRunning = false;
	
	public static Timer retryTimer;

	/** set when the SMS was bought during the last two minutes*/
	public static boolean smsSent = false;
	/** values of the input code and age gate screens kept across pauses*/
	public static String inputCode = "";
	public static String ageEntry = "";
	public static boolean isMale = false;
	public static boolean isFemale = false;
	public static boolean paused = false;
	public static boolean dialogDismissed = false;
	public static boolean permissionFlowStarted = false;
	
	/**
	 * whether the disclaimer agreement still has to be confirmed
	 */
	public boolean enterConfirmed=true;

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
			javax.microedition.midlet.d.aHN = true;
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
		AgeInfo.initAgeInfo();

		// Go on only when the piracy check passes, if it is used
		if( !Start.usePiracy || com.solsatra.android.LATAM.GloftZOM2.PiracyChecker.isLicensed() )
		{
			// Go on only when the needed game check passes, if it is used
			if( !Start.checkNeededGame || WrapperUtils.isCheckPassed() )
			{
				gamePackage = res.getString(R.string.config_game_package);
				gameActivity = res.getString(R.string.config_game_activity);
				wrapperActivity = res.getString( R.string.config_wrapper_activity );
				gameName = res.getString(R.string.config_main_class);
				
				// The permission flow starts at most once per process, and only for demo builds
				// where the age has not been both entered and confirmed and the game is not yet
				// unlocked.
				if(askSmsPermissionAtLaunch && !permissionFlowStarted && !(AgeInfo.isAgeEntered() && AgeInfo.isAgeConfirmed()) && !ageGateEnabled && !fullVersion && !AppUtils.hasPrefFlag("PREFERENCES_GAME_UNLOCKED"))
				{
					permissionFlowStarted = true;
					AppInfo.wrapperActive = true;
					if(readPhoneStateForSms)
						new Thread(new PhoneStatePermissionRunnable(this)).start();
					else
						new Thread(new SmsPermissionRequestRunnable(this)).start();
				}
				
				// Set after the permission flow may have started, so it is true only when
				// launch-time asking is on and no flow was started here.
				javax.microedition.midlet.d.aIN = askSmsPermissionAtLaunch && !permissionFlowStarted;
	
				if (javax.microedition.midlet.d.a(Start.instance, "MIDLET-FULLVERSION-URL") != null) {
					fullVersionUrl = javax.microedition.midlet.d.a(Start.instance, "MIDLET-FULLVERSION-URL");
				}
				if (backgroundDrawable == null)
					backgroundDrawable = res.getDrawable(R.drawable.background_sms);
	
				if( operatorListReady )
				enterConfirmed = WrapperUtils.readBooleanPref("KEY_ENTER_CONFIRMED", true,Start.instance.getPackageName());
	
				resourcePackage = res.getResourcePackageName(R.drawable.wrapper_background);
	
				operatorLogoId = res.getIdentifier("operator_logo", "drawable", resourcePackage);
				solsatraLogoId = res.getIdentifier("solsatra_logo", "drawable", resourcePackage);
	
				AppUtils.logDebug("SMSModel: ***** m_strPackageName: " + resourcePackage);
				AppUtils.logDebug("SMSModel: ***** m_iOperator_Logo_Id: " + operatorLogoId);
				AppUtils.logDebug("SMSModel: ***** m_iSolsatra_Logo_Id: " + solsatraLogoId);

                TelephonyManager objManager = (TelephonyManager) Start.instance.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                
                // getSimCountryIso is trimmed here, so a null return would throw before the
                // override below is checked.
                countryCode2 = objManager.getSimCountryIso().trim();
				
				// A stored last operator takes precedence over the SIM country.
				if (GameFlags.lastOperator != null) 
				{
					countryCode2 = GameFlags.lastOperator;
				}
				
				countryCode3= objManager.getSimOperator();
								
				// Only operator strings of five or more digits are split, e.g. "72405" gives MCC
				// "724" and MNC "05"; shorter or null values leave MCC and MNC unchanged.
				if(countryCode3!=null && countryCode3.length()>=5)
				{
					MCC=(countryCode3).substring(0, 3);
					MNC=(countryCode3).substring(3, countryCode3.length());
				}
				
				String CheatedMCC = AppUtils.getPrefString("CountryCode");
				AppUtils.logDebug("CheatMCCMNCCode= "+CheatedMCC);
				// A stored override replaces the SIM MCC/MNC; it needs at least three characters,
				// since a shorter value makes substring(0, 3) throw.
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
	
				// The LATAM demo settings apply for supported MCCs, or when the no-SIM rule is on
				// and no usable SIM is present; otherwise the standard demo prefs are read.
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
				// Demo times outside 10000..500000 end the game before adjustDemoTime runs; a
				// missing pref keeps the previous demoTime, which is 0 on first load and so also
				// exits.
				if (demoTime > 500000 || demoTime < 10000)
				{
					Start.instance.exitGame();
				}
				demoTime = AppUtils.adjustDemoTime(demoTime);
				// A trial count of -1 is accepted only when unlimited trial time is configured.
				if( defaultDemoAttempts == -1 && !is_unlimit_trial_time)
				{
					Start.instance.exitGame();
				}
				defaultDemoAttempts = AppUtils.adjustDemoAttempts(defaultDemoAttempts);
				if(useTnbPromo)
				{
					isPromoState  = AppUtils.getPrefBoolean("PREFERENCES_PROMO_STATE", false);
					AppUtils.logDebug(" isPromoState = "+isPromoState);
					AppUtils.putPref("PREFERENCES_MIDLET_NAME" ,javax.microedition.midlet.d.a(Start.instance, "MIDlet-Name"));
				}
				else
				{
					// Without the promo flow the profile is limited to 17 properties; getBuyText3
					// reads property 18 only when the promo flow is on.
					SmsProfile.maxProperties = 17;
				}
				if (digpManager == null)
				{
					digpManager = DigpManager.create(Start.instance);
					// Only when no country code is set yet does the device language pick the age
					// locale.
					if (!fullVersion && !ageGateEnabled
							&& (countryCode == null
									|| (countryCode != null && countryCode
											.equalsIgnoreCase(""))))
					{
						String locale_lang = digpManager.getLocale()
								.getLanguage();
						// no country code set yet, use the device language
						AgeInfo.setAgeLocale(locale_lang, false);
					}
				}
				if(fullVersion)
				{
					// Offline with the English override, the country code is forced to "EN" so the
					// language setting below is not empty.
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
						digpManager = DigpManager.create(Start.instance);
					DigpManager.resetState();
				}
				String unique_number = AppUtils.generateUniqueNumber();
				AppUtils.logDebug("SMSModel: ***** unique_number: " + unique_number);
				String uniqueCode = AppUtils.getPrefValue("PREFERENCES_UNIQUE_CODE");
	
				// The unique code is stored only once; later launches keep the first value.
				if (uniqueCode == null || uniqueCode.equalsIgnoreCase(""))
					AppUtils.putPref("PREFERENCES_UNIQUE_CODE", unique_number);
				// the sms counts as sent when it was bought during the last two minutes
				long buyTime = AppUtils.getPrefLong("PREFERENCES_BUY_TIME", 0);
				// The SMS counts as sent only when the buy time is strictly in the past and at
				// most 120000 ms (two minutes) old; a clock set backwards gives a negative
				// difference and is ignored.
				if(buyTime > 0 &&
						(System.currentTimeMillis() - buyTime) <= 120000L &&
						(System.currentTimeMillis() - buyTime) > 0)
				{
					smsSent = true;
				}
				AppUtils.putPref("PREFERENCES_DEMO_APPLICATION_END", true);
				AppUtils.putPref("PREFERENCES_DEMO_STARTED", false);
				// A launch count above one ends the game here instead of starting any screen.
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
					// The demo-ended screen takes priority over the disclaimer and the SMS flow
					// unless the game source handles the end of the demo itself.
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

	public void onDestroy() 
	{
		AppUtils.logDebug("******************** SMSModel ondestroy ********************");
		AppUtils.putPref("PREFERENCES_DEMO_STARTED", false);
		
		try
		{
			// With ads enabled, the shutdown call runs only when the dialog was not dismissed; it
			// is also skipped while a purchase is in progress.
			if (!SMS.buyInProgress && (!adsEnabled || (adsEnabled && !dialogDismissed)))
			{
		        if (javax.microedition.midlet.d.aHw != null) 
		        {
		        	// When an activity exists, the shutdown call is skipped for a full launch or
		        	// an unlocked game.
		        	if (!(javax.microedition.midlet.d.aHw.getIntent().hasExtra("IS_FULL")) && !AppUtils.hasPrefFlag("PREFERENCES_GAME_UNLOCKED"))
		    			javax.microedition.d.b.Gq();
				}
		        else
					javax.microedition.d.b.Gq();
			}
		}
		catch (Exception e)
		{
			
		}
		
		// The retry timer reference is cleared only when a billing helper was present.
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

	public void onPause()
	{
		paused = true;
		
		// Text typed on the input code and age gate screens is kept in static fields so setLayout
		// can restore it after a pause.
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
				// The focus state seen at resume decides whether the layout is rebuilt now or
				// later in onWindowFocusChanged.
				hasFocusOnResume = hasWindowFocus;
	
				if (hasFocusOnResume)
					setLayout(currentLayoutId);
			}
		}
	}

	public void onStart()
	{
		// The user agent is fetched only once; if creating the WebView throws, the default string
		// is used.
		if(UserAgentHolder.userAgent == null || UserAgentHolder.userAgent.length() == 0)
		{
			try 
			{
				UserAgentHolder.userAgent = new WebView(AppUtils.getContext()).getSettings().getUserAgentString();
			} 
			catch (Exception e) 
			{
				UserAgentHolder.userAgent = DefaultUserAgent.defaultUserAgent;
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		hasWindowFocus = hasFocus;
		AppUtils.logDebug( "SMSModel: ***** onWindowFocusChanged ***** s_iCurrentLayoutId " + currentLayoutId + " hasFocus " + hasFocus + " hasFocusOnResume " + hasFocusOnResume + " s_bPaused " + paused);

		// Runs only for the first focus gain that was not already handled in onResume, and not
		// while paused.
		if (hasFocus && !hasFocusOnResume && !paused)
		{
			backgroundDrawable = AppUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
			Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
		
			AppUtils.logDebug( "useSilentSmsBilling = " + autoSendEnabled );
			// The layout is restored only when no profile flag, age gate or IGP screen is showing.
			if (!ProfileSettings.flagSet && !AgeInfo.ageGateShowing && !SMS.igpShowing)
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
		
		// A leading '*' is dropped before splitting, so profile must be non-empty or charAt(0)
		// throws.
		if(profile.charAt(0) == '*')
			profile = profile.substring(1, profile.length());		
		String[] operators = splitCarrierList(profile);
		for(int i = 0; i < operators.length; ++i)
		{
			if((operators[i]).contains(carriername))
			{
				// Each entry is expected to hold the code in square brackets, e.g.
				// "Carrier[310260]" gives MCC "310" and MNC "260"; without brackets indexOf
				// returns -1 and substring throws.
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
		// MCC and MNC are always cleared on return, whether or not a carrier matched; they only
		// hold the matched code while loadDigpFromOfflineFeed runs.
		MCC = "";
		MNC = "";
	}

	String getBuyText3() {
		
		String buyText = null;
		// Text selection order: the sent text (14, 3) if an SMS was sent, then (14, 2), then the
		// promo profile text when blank or offline.
		if (AppUtils.getPrefBoolean("PREFERENCES_SMS_WAS_SENT", false)) 
		{
			buyText = getProfileText(14, 3);
		}
		if (SmsProfileManager.isBlank(buyText)) 
		{
			buyText = getProfileText(14, 2);
		}
		if((SmsProfileManager.isBlank(buyText) || !WrapperUtils.isOnline()) && useTnbPromo)
		{
			AppUtils.logDebug("profile not have unlock_buy_screen text");
			String tnbPromoProfile = profileManager.getCurrentProfile().getProperty(18);
			String languageCodeFromApp = AppUtils.getPrefValue("PREFERENCES_SELECTED_LANGUAGE");
			
			String languageCode;
			// The SIM-derived country code takes precedence over the language chosen in the app.
			if (countryCode != null && !countryCode.equalsIgnoreCase(""))
				languageCode = countryCode;
			else
				languageCode = languageCodeFromApp;
			buyText = profileManager
				.getText(tnbPromoProfile,"unlock_buy_screen","any",languageCode);
		}
		if(isLegalOverride && isLegalTextEnabled && !useTnbPromo)
		{
			buyText = getLegalTextFromCache(buyText);
			String legalTextLog = "dana tnc no digp text "+buyText;
		}
		
		String costText = getProfileField(4);
		// buyText may still be null here when every source was blank, so the replace would throw.
		if(costText != null && !costText.equalsIgnoreCase(""))
			buyText = buyText.replace("<formatted_price>", costText);
	
		buyText = formatDescription(buyText);
		
		// When no text was found, the built-in string is used, with taxes appended when field 5 is
		// "1".
		if(SmsProfileManager.isBlank(buyText))
		{
			buyText = Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION);
			if(!SMS.isStartFlagSet())
			{
				if(getProfileField(5).equalsIgnoreCase("1"))
					buyText += " "+Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
				
				buyText = (String) formatPrice(buyText, getProfileField(10),getProfileField(4));
			}
		}
		// The product name always comes from the MIDlet-Name attribute.
		buyText = buyText.replace("<product_name>", javax.microedition.midlet.d.a(Start.instance, "MIDlet-Name"));
		return buyText;
	}
	
	/** 
	 * Initializes the profile once, or again when a reinit is forced
	 */
	public void initProfile2()
	{
		String is_force_reInitProfile = " Reinit Profile "+profileInitDone+" SMS.DIGP "+SMS.igpShowing+" is_force_reInitProfile "+forceReinitProfile;

		// Runs once, or again when a reinit is forced; both flags are reset before loading so a
		// nested call does not repeat it.
		if(forceReinitProfile || !profileInitDone)
		{			
			profileInitDone = true;
			forceReinitProfile = false;
			if(profileManager == null)
				profileManager = new SmsProfileManager();
			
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
	
	boolean isSimUsable()
	{
		DeviceInfo2 deviceInfo = new DeviceInfo2();
		// A SIM counts as usable when its state is neither absent nor unknown and the operator
		// string is null or non-empty.
		return deviceInfo.getSimState() != TelephonyManager.SIM_STATE_ABSENT
				&& deviceInfo.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN
				&& (countryCode3 == null || !countryCode3.equalsIgnoreCase(""));
	}

	public void handleBillingType()
	{
		String billingType = getProfileField(7);
		String specialOption = getProfileField(19);
		// MO billing always shows dialog 5; SILENT, MT-DR and MT send directly unless field 17 is
		// 7 and a matching carrier profile is found.
		if (billingType.equalsIgnoreCase("MO")){
			Start.instance.showDialog(5);
		} else if (billingType.equalsIgnoreCase("SILENT")
				|| billingType.equalsIgnoreCase("MT-DR")
				|| billingType.equalsIgnoreCase("MT")) {
			// parseInt throws when field 17 is not numeric.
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
