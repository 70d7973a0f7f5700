package com.solsatra.android.LATAM.GloftZOM2;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SmsModel {

    static boolean adsEnabled = false;
    public static SmsProfileManager profileManager;
    public static DigpManager digpManager = null;    
    public static String gameName;
    public static String countryCode 				= "";
    public static String countryCode2 				= ""; // ISO 3166-1 alpha-2
    public static String countryCode3 				= "";
    public static String MCC 						= ""; // mobile country code
    public static String MNC 						= ""; // mobile network code
	private static boolean active 					= false;
	static ArrayList carrierList; 						// profiles available for the current country 
    static ArrayList mccProfiles 					= null; // profiles of the detected country's MCC, used for carrier selection
	private static ArrayList countriesAvailable; 
    public static boolean igpPhdEnabled = false;
    public static int previousLayoutId = -1;	
	private static int currentAction 				= -1;
    public static int carrierMode 					= 0;        
    public static boolean hasCachedProfile 			= false;            
    public static boolean carrierListLoaded 		= false;
    public static String currentSmsText 			= "";
    public static boolean autoSendEnabled			= true;
    
    public static Drawable backgroundDrawable 		= null;
    public static boolean fullVersion 				= false;
    
	public static boolean useTnbPromo 				= false;
	public static boolean cancelRequested 			= false;
	public static boolean backPressed 				= false;        
	public static boolean airtelFlow 				= false;
    public static boolean legalAccepted 			= false;    
    public static boolean isLoadingShown 			= false;    
	
    public static String getPriceText2( String language )
    {
        // Returns null, not an empty string, when there is no current profile or the country is
        // handled by MCC support, so callers can tell "no price" from "empty price".
        if ( profileManager.getCurrentProfile() == null || isMccSupported() )
        {
            return null;
        }

        // WAP profiles are paid through the store page, so they get an empty price suffix instead
        // of an SMS price.
        if ( isWapProfile( profileManager.getCurrentProfile() ) )
        {
            return "";
        }

        String localSMSPrice = profileManager.getCurrentProfile().getProperty( 18 );
        String price = getProfileText( 14, 12 );
        // The literal text "null" is treated the same as a missing or empty value, because profile
        // fields may hold it as a string.
        if ( price == null || price.equalsIgnoreCase("null") || price.equalsIgnoreCase("") )
        {
            // The settings lookup is only done when the SMS text has no price and the profile has
            // a usable field 18 to key it by.
            if ( localSMSPrice != null && !localSMSPrice.equalsIgnoreCase("null") && !localSMSPrice.equalsIgnoreCase("") )
            {
                // if there is no price postfix in the sms text, take it from the settings
                price = profileManager.getSettingValue( localSMSPrice, "price_postfix", "any", countryCode );
            }
        }

        if ( price != null && !price.equalsIgnoreCase("null") && !price.equalsIgnoreCase("") )
        {
            // A price that already has a parenthesis is only given a leading space; otherwise it
            // is wrapped, e.g. "2 USD" becomes " (2 USD)".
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
            	// Full-version builds outside South Asia take the generic SMS-cost text first, so
            	// the taxes text below is not used for them.
            	price = " " + getLocalizedResources( language ).getString( R.string.MAINTEXT_PLUS_SMS_COST );
            }
            else if (!(getProfileField( 5 ) == null) &&   getProfileField( 5 ).equalsIgnoreCase("1") )
            {
                price = " " + getLocalizedResources( language ).getString( R.string.MAINTEXT_BUY_FULL_VERSION_TAXES );
            }

            // in TnB, do not show price if the profile is not supported
            if ( useTnbPromo && !SmsProfileManager.isValidProfile( profileManager.getCurrentProfile() ) )
            {
                price = null;
            }
        }

        return price;
    }	
    
	/**
	 * Turns markup tokens into HTML; "^" becomes a line break and the red font markers become a
	 * font tag pair.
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
	 * Only sets hasCachedProfile; a null or empty preference returns false and leaves the flag as
	 * it was, so an earlier true is never cleared here.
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
	 * Like loadCachedProfile, but reads the DIGP key and sets carrierListLoaded instead of
	 * hasCachedProfile.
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
	
	/**
	 * Profiles are saved under countryCode3 but read under the mcc argument, so callers must pass
	 * the same value when loading.
	 */
	public static void saveCachedProfile( String pl )
	{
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
	        cachedProfile = cachedProfile.replaceAll("\u0e1a\u0e32\u0e17", "THB");
	    }
	    
	    return cachedProfile;
	}
	
	public static String getCachedDigpProfile( String mcc )
	{
	    return AppUtils.getPreference("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + mcc );
	}
	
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
	    
	    // The context's shared Configuration object is changed in place, so its locale stays set
	    // after this call returns.
	    Configuration config = AppUtils.getContext().getResources().getConfiguration();
	    // An empty code falls back to the device default locale.
	    if(TextUtils.isEmpty(locale)){	    	
	    	config.locale = Locale.getDefault();	    	
	    }else{	    	
	    	config.locale = new Locale(locale);	    	
	    }
	    // A new Resources object is built so that strings resolve in the requested locale,
	    // whatever the app's current language is.
	    Resources res = new Resources(AppUtils.getContext().getAssets(), AppUtils.getContext().getResources().getDisplayMetrics(), config);
	    return res;
	}

	/**
	 * Only the (PRICE) placeholder is replaced; the currency symbol argument is not used.
	 */
	public static CharSequence formatPrice( String text, String currencySymbol, String price )
	{
		return replacePlaceholder( text, "(PRICE)", price );
	}
	
	/**
	 * Only the first match is replaced; if the placeholder is missing, the text is returned
	 * unchanged.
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
		// With no current profile it falls back to the embedded profile for the MCC/MNC; that
		// fallback is not set as the current profile.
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

					// With ignoreInvisibilities, a matching carrier only counts if
					// isCarrierAllowed accepts it; otherwise the first match is returned.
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
	 * Works out which screen to show: 0 WAP store, 1 or 2 country selection, 3 carrier selection,
	 * 4 buy. The result is cached in currentAction until it is reset to -1.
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

		// An all-zero MCC and MNC, "000" + "000", is treated as having no usable SIM, so country
		// selection is shown.
		if ( (MCC + MNC).equals("000000") ){
            currentAction = 1;
			return currentAction;
		}
		
		Country simCountry = null;
		// Without an ISO country from the SIM, there is no country to pick profiles from; a cached
		// profile still allows country selection.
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
			// Matching by MCC comes first when enabled; country MCC fields may list several codes
			// joined by '|', e.g. "310|311".
			if( Start.instance.getResources().getInteger(R.integer.is_use_MCC_MNC_detection) == 1 ){
				// try to detect a country using MCC
				for ( int j = 0 ; j < countriesAvailable.size() && !simCountryIsInProfiles ; j++){
					Country tempCountry = ( Country ) countriesAvailable.get(j);					
					AppUtils.log(" country.getCountryCodeMCC() " + tempCountry.getCountryCodeMCC());
					if( tempCountry.getCountryCodeMCC()!=null ){
						String[] MCCStrings = tempCountry.getCountryCodeMCC().split("\\|");//split using character |
						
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
			
			// If the MCC gives no match, the ISO2 code from the SIM is used as a fallback.
			if( simCountryIsInProfiles == false ){
				// try to detect a country using Country ISO2
				for ( int j = 0 ; j < countriesAvailable.size() ; j++)
				{
					Country country = ( Country ) countriesAvailable.get(j);					
					AppUtils.log(" country.getCountryCodeISO2() " + country.getCountryCodeISO2());
					if ( country.getCountryCodeISO2() != null && country.getCountryCodeISO2().equalsIgnoreCase(countryCode2) ){
						
						simCountry = country;
						simCountryIsInProfiles = true;
						break;
					}
				}				
			}
		}
		
		// check if profiles are Digp or TnB profiles
		SmsProfile smsDefaultProf; 
		if ( useTnbPromo && SMS.digpValidated )
 		{
		    smsDefaultProf = profileManager.getDigpProfile();
 		} else {
 		    smsDefaultProf = profileManager.getCurrentProfile();
 		}
		
		
		// Property 0 equal to "81" marks a cached DIGP profile that can be bought directly, so the
		// buy screen is shown at once.
		if ( hasCachedProfile  
		        && SMS.digpValidated  && smsDefaultProf != null && smsDefaultProf.getProperty(0).equalsIgnoreCase("81")  ) 
		{
		    AppUtils.log(" Buy free DIGP");
		    currentAction = 4;
            return currentAction;
		}
		
        if ( !simCountryIsInProfiles && !hasCachedProfile && !isPrimaryProfileValid() )
		{
            AppUtils.log(" false == simCountryIsInProfiles ");
            currentAction = 0; 
            return currentAction;
		}
		else
		{
			// With exactly one profile, it is used without asking the user, unless it is a WAP
			// profile.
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
            	// SFR carriers go to the WAP store once DIGP is validated; otherwise they go to
            	// the buy screen.
            	if((profileFollowCarrier!=null) && (profileFollowCarrier.equalsIgnoreCase("SFR"))){
            		SMS.sfrCarrier = true;
            		if (SMS.digpValidated) {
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
			
            // Outside TnB, profiles are filtered by the detected SIM country; simCountry may be
            // null here when a cached profile is present.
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
                profilesOfTheCountry = profileManager.getPromoProfilesByCountry( MCC , SmsProfileManager.getPromoMode() );
                AppUtils.log("Get Action CurrentProfile In List");
                for( Object p : profilesOfTheCountry ){
                    AppUtils.log( "p ID =" + ( ( SmsProfile ) p ).getProperty(0) );
                }
            }
            
            // set profile list as the list of profile for this country
            carrierList = profilesOfTheCountry;

            // check if country change enabled
            if ( Start.instance.getResources().getBoolean( R.integer.showMoreCountriesWhenAutoDetected ) && SMS.digpState != 4 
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

            // Outside TnB, the first profile whose carrier field is allowed wins.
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
                    		SMS.sfrCarrier = true;
                    		if (SMS.digpValidated) {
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
                String promoProfID = profileManager.getMapField( MCC , MNC , SmsProfileManager.getPromoMode());
                if ( promoProfID != null )
                {
                    SmsProfile tempProfile = profileManager.getProfileById(profileManager.getMapField(MCC , 
                            MNC, SmsProfileManager.getPromoMode()));
                    AppUtils.log(" setCurrentProfile getAction() 4 ");
                    if (isWapProfile(tempProfile) && !SMS.digpValidated) {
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
                		SMS.sfrCarrier = true;
                		if (SMS.digpValidated) {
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
        // Several carriers for the country lead to carrier selection; in TnB, mccProfiles is
        // filled first so that screen has its list.
        if ( carrierList.size() > 1 )
        {
            if ( useTnbPromo )
            {
                mccProfiles = profileManager.getPromoProfilesByCountry( simCountry.getCountryCodeMCC() , 0 );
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
            // A single profile still shows the carrier screen when carrierMode is on, unless its
            // carrier field starts with '*'.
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

        AppUtils.log(" setCurrentProfile getAction() 5 ");
        // The final fallback takes the first carrier; carrierList must not be empty on this path.
        profileManager.setCurrentProfile2( ( SmsProfile ) carrierList.get(0) );
        currentSmsText = getProfileText( 14, 0 );
        if ( GameFlags.cheatsOn ){
        	DigpManager.setLanguage(currentSmsText);	
        }
        currentAction = 4;
        return currentAction;
    }
	
	public static String getPackageName() {
		String pack = "com.solsatra." + gameName;
		String pkg = pack+".Android_Unlock2D"; 
		return pkg;
	}

	/**
	 * In TnB with DIGP validated, fields come from the DIGP profile instead of the current
	 * profile.
	 */
	public static String getProfileField(int field){
	    if(useTnbPromo && SMS.digpValidated)
	           return profileManager.getDigpProfile().getProperty(field);
	    
	    return profileManager.getCurrentProfile().getProperty(field);
	}
	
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
		    // DIGP state 3, or a last settings result of 3, means the age condition must be
		    // accepted before buying.
		    if( ( SMS.digpValidated && SMS.digpState == 3 ) || ( ProfileSettings.flagSet && ProfileSettings.lastResult == 3 ) ){
		        // must accept age condition before buy the game
		        setLayout( R.layout.layout_legal );
		    } else if ( ( SMS.digpValidated && SMS.digpState == 4 && legalAccepted == false && SMS.smsSending == false )
	                        || ( adsEnabled && ProfileSettings.flagSet && ProfileSettings.lastResult == 4 )&& !Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads))
		    {
                 
                 // These countries, and two-click countries, need an explicit buy screen; the UK
                 // gets a confirm screen; all others send the SMS at once.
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
    
	
	public static void startGameLayout() {
	    Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable); 

	    if( SMS.digpState == 3 ){		    		    			
	    	// show legal layout
	    	Start.instance.smsModel.setLayout( R.layout.layout_legal );
	    } else if( SMS.digpState == 4 && SMS.hasIgpToRecover() ){
	    	if( SMS.getRecoverMode().equalsIgnoreCase("MO") ){	    			    	    
	    		Start.instance.smsModel.setLayout( R.layout.layout_recover_igp_mo );
	    	}else{	    	
	    		Start.instance.smsModel.setLayout( R.layout.layout_recover_igp );
	    	}
	    }
	    else {
	    	// currentAction is reset so that getAction runs its detection again instead of
	    	// returning the cached result.
	    	Start.instance.smsModel.currentAction = -1;
	    	Start.instance.smsModel.showActionLayout( getAction() );
	    }
	    
	    autoSendEnabled = false; 
	}

	public static void startMainLayout() {
	    Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        previousLayoutId = R.layout.layout_main_menu;
        // A settings result of 3 needs the legal screen first; a sent SMS leads to code entry in
        // full-version builds.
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

    public static void startUnlockLayout()
    {
        AppUtils.log(" startUnlockLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        previousLayoutId = R.layout.layout_main_menu;
        
        // Age gate states take precedence: 3 shows the legal screen and 5 shows help, before any
        // SMS state is checked.
        if ( AgeInfo.gateState == 3 ) {
            Start.instance.smsModel.setLayout( R.layout.layout_legal );
        } else if (AgeInfo.gateState == 5) {
            Start.instance.smsModel.setLayout(R.layout.layout_help);
        } else if (AppUtils.getBooleanPreference( "PREFERENCES_SMS_WAS_SENT", false ) ) {
            Start.instance.smsModel.setLayout(R.layout.layout_input_code);
        } else {
            if ( AgeInfo.isLoading() ) {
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
	
	public static void initProfile(){
        AppUtils.log( "initProfile SMSModel.isinitProfileListForDIGP = " + backPressed + " SMSModel.isinitProfileListForTnB = " + cancelRequested );
        
        if( profileManager == null  ){
        	profileManager = new SmsProfileManager(); 	        	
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
        
        // Blocks the calling thread in 50 ms steps until loading finishes; an interrupt ends the
        // wait quietly.
        try{
            while( AgeInfo.isLoading() ){
                Thread.sleep( 50 );
            }
        }catch( Exception e){}        
	    isLoadingShown	= true;    
	    // The DIGP manager is created lazily; initialisation differs depending on whether a cached
	    // profile exists.
	    if (hasCachedProfile) {
			if ( digpManager == null ){
				digpManager = DigpManager.getInstance( Start.instance );
			}
	    	digpManager.initWithCachedProfile();
	    } else {
			if ( digpManager == null ){
				digpManager = DigpManager.getInstance( Start.instance );
			}
	    	DigpManager.initWithoutCachedProfile();
	    }
        
	    if(SMS.priceLabel == null || SMS.priceLabel.equalsIgnoreCase(""))         
        {
            // getAction caches its result, so the second call returns the same value; prices are
            // only filled for the buy (4) or country (2) screens.
            if( getAction() != 4 && getAction() != 2 )
            {
                SMS.priceLabel = "";
                SMS.priceText = "";
            }
            else
            {
            	// SFR carriers show no price text.
            	if (!SMS.sfrCarrier)
            		SMS.priceText = getPriceText3();
            	else{
            		SMS.priceLabel = "";
            		SMS.priceText = "";
            	}
                ProfileSettings.lastValue = getPriceTextWithoutTaxes2();
            }
        }
	}
	
}
