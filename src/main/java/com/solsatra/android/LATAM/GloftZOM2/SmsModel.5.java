package com.solsatra.android.LATAM.GloftZOM2;

import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.wrapper.WrapperUtils;

/**
 * Screen-building helpers for the SMS purchase flow. Every method reads and writes static state
 * and looks views up through Start.instance, so each must run after the matching layout is set,
 * and on the UI thread.
 */
public class   SmsModel {
		public static String resourcePackage;
	    public static SmsProfileManager profileManager;
	    public static long demoTime;
	    public static int defaultDemoAttempts;

	// glclub variables
	static boolean glclubEnabled = false;
	
	// Ads 
	static boolean adsEnabled = false;	

	// IGP
	public static DigpManager digpManager = null;
	/**
	 * This is not the stored "PREFERENCES_SMS_WAS_SENT" flag. The main menu uses both: when the
	 * preference is set, this field decides whether the get-new-unlock-code button is offered or
	 * hidden.
	 */
	public static boolean smsSent = false;
	static boolean countrySelectionPending = false;
	static boolean cancelled = false;
	public static boolean ageGateShown =false;
	// set for Turkey (country code "TR")
	public static boolean directStart = false;

	/**
	 * The age text is kept across rebuilds of the age gate, so the field is refilled when the
	 * layout is shown again.
	 */
	public static String ageEntry="";
	public static boolean isMale = false;
	public static boolean isFemale = false;
	
	public static String countryCode2="";
	public static String MCC="";
	public static String MNC="";
	/**
	 * Compared with MCC+MNC joined together, so MCC and MNC must hold the bare digits with no
	 * separator.
	 */
	public static String claroChileMccMnc = "73003";
//	Languages
	public static String countryCode="";
	public static String keywordText = "";
	
	public static boolean isAdsAvailable = false;
	public static boolean fullVersion = false;
	public static boolean attemptDecrementEnabled = false;
	public static boolean useTnbPromo = false;
	public static boolean isPromoState = false;
	public static boolean promoPriceDiffers = false;
	public static boolean ageGateEnabled =false;
	public static boolean airtelFlow = false;
	public static boolean ageGateEnabled2 =false;
	public static boolean airplaneModeOn= false;
	public static boolean customEndDemoInGameSource= false;
	public static boolean ageEmpty = false;
	public static boolean genderSelected = false;

	/**
	 * Fills the demo-ended screen. Each button added to getButtons() becomes active and each one
	 * hidden is taken out. The steps run in order, so a later step can override an earlier one.
	 * For example, the ads block can hide button_get_the_game after it was added for an unsent
	 * SMS.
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

		// The support button appears only in the Airtel flow. There, the buy text is added under
		// the demo-ended message only while no SMS has been sent yet.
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

		// In airplane mode the buy button carries the price itself: a double-size title, then a
		// 0.75-size price line. The spans split at text.length(), so the first span must end
		// exactly where the "\n" separator begins.
		if(airplaneModeOn){

			Button getTheGameButton = (Button) Start.instance.findViewById(R.id.button_get_the_game);

			SmsProfile profile =null;

			// The DIGP profile supplies the price only while the promo is used and IGP is showing.
			// Otherwise the current profile is used.
			if(useTnbPromo && SMS.igpShowing) {
				profile = profileManager.getDigpProfile();
			}
			else { 
				profile = profileManager.getCurrentProfile();
			}

			String priceText ="";

			String contryCodeString="";
			if(profile != null){
				// WAP profiles get no price text. An empty priceText later leaves the button with
				// the plain title.
				if(!isWapProfile(profile)){
					String fullPrice = profile.getProperty(4);
					priceText = (String) formatPrice("(PRICE)", profile.getProperty(10), fullPrice);

					// An empty countryCode falls back to the DIGP locale language for the regional
					// price suffix. A suffix equal to the literal "null" is dropped.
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

					// A null standard profile is only logged here. The next getProperty call still
					// runs on it.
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

			// Outside an active promo the promo label is always hidden. During a promo it is
			// hidden when the button is disabled, when an SMS was sent, or when the region is not
			// allowed.
			if(useTnbPromo && isPromoState ){
				if(!getTheGameButton.isEnabled() || AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) || !DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())){
					hideButton(AgeInfo.promoLabelId);
				}
			}else {
				hideButton(AgeInfo.promoLabelId);
			}
		}

		getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));
	}
		
	/**
	 * Turkey is detected by the two-letter country code "TR". directStart switches the menus over
	 * to the *_2 buttons.
	 */
	private static void checkTurkeyFlag()
	{
		if( SmsModel.countryCode2.equals("TR")) {
			directStart = true;
		}
	}
	

	/**
	 * The age gate is shown once while the wrapper is not activated and ageGateEnabled2 is set.
	 * ageGateShown toggles on each call, so the next call takes the else branch and builds the
	 * screen's contents.
	 */
	private void showAgeGate(){

			if(!WrapperUtils.isActivated() && ageGateEnabled2 && ageGateShown == false ){
				ageGateShown = true;
				// Forcing "EN" here also marks IGP as shown for that code.
				countryCode = "EN";
				DigpManager.markIGPShown("EN");
				setLayout(R.layout.layout_age_gate);
			}

			else{

				ageGateShown = false;

				// Once the age event is stored, the gate is skipped. The main menu is shown only
				// when the gate is off and the game is not unlocked; otherwise the full game
				// starts.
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
					// The language "ec" is mapped to "es" before the legal links are built.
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
					txtField.setOnTouchListener(new Age_Field_Touch_Listener(this));
					// This compares references, not contents. Only the shared "" literal skips
					// refilling the field.
					if(ageEntry!= "")
					txtField.setText(ageEntry);
					radioMale.setOnClickListener(new Male_Check_Listener(this, radioFemale));
					radioFemale.setOnClickListener(new Female_Check_Listener(this, radioMale));
					
					TextView txtPrivacyPolicy = (TextView) Start.instance.findViewById(R.id.txt_Privacy_Policy);
					txtPrivacyPolicy.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtPrivacyPolicy.setOnClickListener(new String_Action_Click_Listener(this, privacyLink));
					
					TextView txtTerms = (TextView) Start.instance.findViewById(R.id.txt_Term);					
					// The terms and license views copy the privacy view's paint flags, not their
					// own, plus underline.
					txtTerms.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtTerms.setOnClickListener(new Param_Action_Click_Listener(this, termsLink));
					
					TextView txtLicense = (TextView) Start.instance.findViewById(R.id.txt_License);
					txtLicense.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					txtLicense.setOnClickListener(new Text_Action_Click_Listener(this, licenseText));
					
					TextView txtToGame = (TextView) Start.instance.findViewById(R.id.txt_to_play_this_game);
					// "XXXX" in the play-game text is replaced with the keyword when one is set.
					if(keywordText != null && !keywordText.equalsIgnoreCase("")) {
						CharSequence to_play_text = Start.instance.getResources().getString(R.string.TO_PLAY_GAME_FOR_INDIA);
						txtToGame.setText(to_play_text.toString().replace("XXXX", keywordText));
					}
					
					getButtons().add((Button) Start.instance.findViewById(R.id.button_accept));

				}

			}

	}

	/**
	 * An empty age takes priority over a missing gender. When both are valid, the message text is
	 * left unchanged.
	 */
	private void showWrongAge(){
		TextView txtErrorMessage = (TextView) Start.instance.findViewById(R.id.txt_wrong_age);
		getButtons().add((Button) Start.instance.findViewById(R.id.button_wrong_age));
		if(ageEmpty)			
			txtErrorMessage.setText(R.string.TEXT_AGE_INVALID);
		else if (!genderSelected)			
			txtErrorMessage.setText(R.string.TEXT_SELECT_GENDER);
	}
	
	/**
	 * Builds the main menu. The first call under the same conditions as the age gate only sets the
	 * layout and flips ageGateShown. The next call fills it in, and ageGateShown is then reset to
	 * false.
	 */
	private void showMainMenu() {
		
		cancelled = false;
		
		
		initCarrierFlow();

			if(!WrapperUtils.isActivated() && ageGateEnabled2 && ageGateShown == false ){

				ageGateShown = true;
				countryCode = "EN";
				DigpManager.markIGPShown("EN");
				setLayout(R.layout.layout_main_menu);

			}

			else{

				ageGateShown = false;

				// After an SMS was sent, both buy buttons stay visible but disabled, and the code
				// entry and help buttons are offered instead.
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

				// In airplane mode the same price block as the demo-ended screen is used. With
				// directStart it targets button_get_the_game_2, and the matching promo label is
				// kept.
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

					// In an eligible promo, only the label that belongs to the button not in use
					// is hidden: promoLabel2Id without directStart, promoLabelId with it. In every
					// other case both are hidden.
					if(useTnbPromo && isPromoState ){
						if(getTheGameButton.isEnabled() && !AppUtils.getBooleanPreference("PREFERENCES_SMS_WAS_SENT", false) && DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext())){
							if(!directStart){
								hideButton(AgeInfo.promoLabel2Id);
							}else{
								hideButton(AgeInfo.promoLabelId);
							}
						}else {
							hideButton(AgeInfo.promoLabelId);
							hideButton(AgeInfo.promoLabel2Id);
						}						
					}else {
						hideButton(AgeInfo.promoLabelId);
						hideButton(AgeInfo.promoLabel2Id);
					}								


				}

				if (airtelFlow)
					((Button) Start.instance.findViewById(R.id.button_support)).setText(Start.instance.getString(R.string.MENUITEM_SUPPORT_AIRTEL));

				getButtons().add((Button) Start.instance.findViewById(R.id.button_support));

				getButtons().add((Button) Start.instance.findViewById(R.id.button_exit));

				// Demo attempts are stored encoded and decoded here. Zero attempts ends trials,
				// unless ads are available and decrement is disabled; then ads allow unlimited
				// play.
				int demoLeft = AppUtils.decodeInt(AppUtils.getPreference("PREFERENCES_DEMO_ATTEMPTS", defaultDemoAttempts));

				TextView txtTrials= (TextView) Start.instance.findViewById(R.id.text_view_trials_messasge);

				String text = "";

				if(demoLeft==0 && (!isAdsAvailable || attemptDecrementEnabled))
				{   
					hideButton(R.id.button_play_demo);

					text += Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_NO_MORE_TRIALS) ;
				}

				else
				{	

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

						// A package-specific ads message replaces the generic one when
						// resourcePackage matches an entry. The two arrays are indexed in step, so
						// they must keep the same length.
						for (int i = 0; i < AppUtils.adsPackageNames.length; i++)
						{
							if(resourcePackage.equalsIgnoreCase(AppUtils.adsPackageNames[i])) replacablePart = Start.instance.getString(AppUtils.adsPackageMessageIds[i]);
						}
					}else{

						String minute = Start.instance.getString(R.string.MAINTEXT_MINUTE);
						String second = Start.instance.getString(R.string.MAINTEXT_SECOND);

						// demoTime is stored encoded in milliseconds. For example, 150000 ms gives
						// 150 s, which is 2 min and 30 s. Only the seconds total goes into the
						// text.
						long demoTimeSec = AppUtils.decodeLong(demoTime)/1000;
						long remainingMin = demoTimeSec / 60;
						long remainingSec = demoTimeSec % 60;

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
					// "$" in the final text is replaced with the remaining attempt count.
					text = replacePlaceholder(text, "$", String.valueOf(demoLeft));	

					// While a purchase is in progress, the demo-ended text replaces the trial text
					// and the play-demo button is hidden below.
					if(SMS.buyInProgress){
						text = Start.instance.getString(R.string.MAINTEXT_DEMO_ENDED);
					}						

				}

				// The Airtel buy text is added only when no SMS was sent and there is no glclub
				// buy screen.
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
     * Entel is recognised by either of two joined MCC+MNC codes.
     */
    private static boolean isEntelOperator() {
        return (MCC+MNC).equals("73001") || (MCC+MNC).equals("73010");
    }
	
	/**
	 * Builds the purchase confirmation screen. Without directStart the standard buttons, exit and
	 * legal are used. With it, only the *_2 confirm button and legal are used, and exit is hidden.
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
			if(SMS.igpShowing && Start.instance.getResources().getBoolean(R.integer.is_use_remove_one_click_flow_for_digp) 
					||
					(adsEnabled && ProfileSettings.flagSet && Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads)
							&& fullVersion == false) )
			{
				// Action 4 hides the back softkey when the one-click DIGP flow or the two-click
				// TnB ads flow applies.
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

				// Property 18 is a fallback source for the legal text. It is used when
				// sub-property 14/9 is empty or "null", or when the wrapper is not activated, and
				// the title is looked up by country code or locale language.
				String phTemp = profileManager.getCurrentProfile().getProperty(18);
				String phTerms =  profileManager.getCurrentProfile().getSubProperty(14, 9);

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
					// "<br>" tags are removed before the HTML is parsed, so the legal button shows
					// the text on one line.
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
		
		// With glclub in use, the operator-specific free-club text goes on the button that matches
		// the mode: the blue-design button in airplane mode.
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
			// A missing or WAP profile ends the method here, so the exit hide for
			// customEndDemoInGameSource below is skipped.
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
			
			// South Asia adds an asterisk to the price on the standard confirm button, except for
			// Sri Lanka.
			if(isSouthAsiaCountry())
			{	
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
				// The promo label is shown only when the promo price text differs from the
				// standard one, ignoring case.
				promoPriceDiffers = !formattedPricePromo.equalsIgnoreCase(formattedPriceStandard);
			}
			if(useTnbPromo && isPromoState){
				if(getTheGameConfirmedButton.isEnabled() && DemoUnlockReceiver.isRegionAllowed(AppUtils.getContext()) && promoPriceDiffers){
					if(!directStart){
						hideButton(AgeInfo.promoLabel2Id);
					}else{
						hideButton(AgeInfo.promoLabelId);
					}
				}
				else
				{
					hideButton(AgeInfo.promoLabelId);	
					hideButton(AgeInfo.promoLabel2Id);
				}	
			}else {
				hideButton(AgeInfo.promoLabelId);
				hideButton(AgeInfo.promoLabel2Id);
			}

		}else{
			hideButton(R.id.button_glclub_buy_new_blue_design);
		} 

		if (customEndDemoInGameSource) {
			hideButton(R.id.button_exit);
		}
	}

}
