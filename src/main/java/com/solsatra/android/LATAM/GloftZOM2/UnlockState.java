/*
 * Holds static state and helpers for the demo-unlock flow: language mapping, session setup, age
 * lookup, permission checks and a delayed promo alarm. setLanguage and setLanguageForSms set the
 * reinitProfile flag, which applyLanguageForWrapper reads and clears before deciding whether to
 * rebuild the profile. Permission requests and SMS sends run on new threads through
 * SmsPermissionTask and SmsPhonePermissionTask. These share Start.isSendingSms and the
 * WrapperUtils permission flags with the checks here. scheduleDemoUnlock arms an alarm that fires
 * DemoUnlockReceiver after promoIntervalSeconds.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;

import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.igp.IGP;

public class UnlockState
{
    public static boolean demoUnlocked = false;
    public static boolean demoFlagB = false;
    public static boolean demoFlagC = false;
    public static int promoTimeoutId = -1;
    /**
     * Delay before the promo alarm, in seconds; 43200 s is 12 hours. scheduleDemoUnlock may
     * overwrite it, and the new value stays for later calls.
     */
    public static int promoIntervalSeconds = 43200;
    public static int cheatIntervalSeconds = 30;
    public static boolean promoFlagM = false;
    public static int promoButtonId = R.id.btn_promo_top_right;
    public static int promoButtonId2 = R.id.btn_promo_top_right_2;
    public static boolean reinitProfile = false;
    /** set when the game (not the launcher) opened the wrapper to unlock it */
    public static boolean launchedFromGame = false;
    /** screen asked for by the game: 3 legal, 5 help */
    public static int unlockState = 0;
    public static boolean resetAgeRequested = false;
    public static boolean ageGateRequested = false;
    public static boolean ageGateShowing = false;
    public static boolean requestFromGame = false;
    public static boolean requestFromPushAds = false;

    /** an age was entered */
    public static boolean isAgeEntered() {
        // A stored age of zero or below counts as not entered.
        return getGameShareAge() > 0;
    }

    /** the entered age was accepted and reported */
    public static boolean isAgeConfirmed() {
        return AppUtils.hasPreference("PREFERENCES_USER_SENT_EVENT_AGE");
    }

    public static void setAge(int age) {
        WrapperUtils.setAge(age);
    }

	public static void setLanguageForSms(String lang, boolean reInitProfile)
	{
		AppUtils.log(new StringBuilder()
				.append(" setLanguageForSMSModule = ").append(lang).toString());
		// The flag must be set first, because applyLanguageForWrapper reads it and then clears it.
		setReinitProfile(reInitProfile);
		applyLanguageForWrapper(lang);
	}
    
    public static int getDemoState()
    {
        // The result is 2 when aIh is set and the SMS-was-sent preference is true, 1 when only aIh
        // is set, and 0 otherwise.
        int val = 0;
		if(javax.microedition.midlet.MidletActivity.aIh && AppUtils.getBooleanPref("PREFERENCES_SMS_WAS_SENT", false))
            val = 2;
        else if(javax.microedition.midlet.MidletActivity.aIh)
            val = 1;
		AppUtils.log(new StringBuilder().append(" getDemoState = ").append(val)
				.toString());
		return val;
	}

	public static boolean isDemoUnlocked() {
		// True only when both SmsModel.useTnbPromo and SmsModel.isPromoState are set.
		if (SmsModel.useTnbPromo && SmsModel.isPromoState) {
			return true;
		} else {
			return false;
		}
	}

	public static void scheduleDemoUnlock() {
		Context context = AppUtils.getContext();
		Context pkgContext = null;
		String s = AppUtils.getContext().getPackageName();

		Intent intent = new Intent(AppUtils.getContext(), DemoUnlockReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, so each
		// new alarm replaces the previous one.
		PendingIntent callIntent = PendingIntent
				.getBroadcast(AppUtils.getContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		pkgContext = AppUtils.getContext();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// The cheat preference wins over the specific-time one. With neither set, the current
		// value is kept: 43200 s unless an earlier call changed it.
		if(AppUtils.getBooleanPref("PREFERENCES_CHEAT_PROMO_TIME",false)){
			promoIntervalSeconds = cheatIntervalSeconds;
		}else if(AppUtils.getBooleanPref("PREFERENCES_CHECKING_SPECIFIC_TIME",false)){
			promoIntervalSeconds = 30*60;
		}
		
		// Records the boot-relative clock only once, guarded by the first-launch preference.
		if(!AppUtils.getBooleanPref("PREFERENCES_FIRST_LAUNCH_TIME",false)){
			AppUtils.savePref("PREFERENCES_FIRST_LAUNCH_TIME",true);
			AppUtils.savePref("PREFERENCES_LAST_SAVE_CLOCK_TIME", SystemClock.elapsedRealtime());
		}
		
		// ELAPSED_REALTIME counts from boot and does not wake the device. With the default, the
		// alarm lands 43,200,000 ms from now, which still fits in an int.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, 
				SystemClock.elapsedRealtime() + (promoIntervalSeconds * 1000),
				callIntent);
	}

	public static void sendPromoSms(int smsType) {
		if (SmsModel.keywordText != null
				&& !SmsModel.keywordText.equalsIgnoreCase("")
				&& !SmsModel.keywordText.equalsIgnoreCase("null")) {
			Start.instance.sendUnlockSms();
		} else
			Start.instance.sendUnlockSms();
	}

	public static boolean isReinitProfile() {
		return reinitProfile;
	}

	public static void initSession() {
		Resources resources = Start.instance.getResources();

		SmsModel.carrierIconName = AnonymousIdProvider.getAnonymousId();

		WrapperUtils.wrapperInitMode = 1;
		WrapperUtils.wrapperInitState = 1;
		// Uses whatever countryCode applyLanguageForWrapper last stored, so the language should be
		// applied before this runs.
		applyIgpLanguage(SmsModel.countryCode);

		// Because && binds tighter than ||, the anonymous name is logged when the age gate and
		// full version are both off, or when the age gate is on and required.
		if (!SmsModel.ageGateEnabled && !SmsModel.fullVersion || (SmsModel.ageGateEnabled && SmsModel.ageGateRequired)) {
			TrackingEvents.logAnonymousName();
		}

		// The ads location is read only when ads are enabled but not yet available. A non-full
		// version then also clears the profile settings state.
		if (SmsModel.adsEnabled && !SmsModel.isAdsAvailable) {
			Start.adsLocation = resources.getString(R.string.ads_location);
			if (!SmsModel.fullVersion)
				ProfileSettings
						.clearState();
		}
	}

	public static void saveUserGender(int gender) {
		AppUtils.savePref("PREFERENCES_GLADS_USER_GENDER", gender);
	}

	public static int getGameShareAge() {
		// As a side effect, overwrites the shared SmsModel.keywordText with the stored age-list
		// preference.
		SmsModel.keywordText = AppUtils.getStringPref("PREFERENCES_LIST_GAME_SHARE_AGE");
		if (SmsModel.keywordText != null
				&& !SmsModel.keywordText.equalsIgnoreCase("")
				&& !SmsModel.keywordText.equalsIgnoreCase("null")) {
			return WrapperUtils.getAgeFromList();
		} else
			return WrapperUtils.getAge(false);
	}

	public static boolean hasSmsPermission() {
		// Runtime permissions start at API 23, so on 22 and below the install-time grant is
		// enough.
		if (Build.VERSION.SDK_INT <= 22) {
			return true;
		}
		return Start.instance
				.checkSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPhonePermission() {
		if (Build.VERSION.SDK_INT <= 22) {
			return true;
		}
		return Start.instance
				.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public static void startSmsPermissionRequest() {
		Thread sendSmsThread = new Thread(new SmsPermissionTask());
		sendSmsThread.start();
	}

	public static void requestSmsAndPhonePermissions() {
		// This only ever raises the WrapperUtils flags; a failed check does not clear them.
		if (hasSmsPermission()) {
			WrapperUtils.hasSmsPermission = true;
		}
		if (hasPhonePermission()) {
			WrapperUtils.hasPhonePermission = true;
		}
		// The request and any send happen on a new thread, so this returns before either finishes.
		Thread sendSmsThread = new Thread(new SmsPhonePermissionTask());
		sendSmsThread.start();
	}
	
    public static boolean isParsingProfile() {
    	AppUtils.log(new StringBuilder()
    	.append(" DemoUnlock call isParsingProfile SMSModel.isinitProfileListForDIGP = ")
	        .append(SmsModel.backPressed)
	        .append(" SMSModel.isinitProfileListForTnB = ")
	        .append(SmsModel.cancelRequested).toString());
    	// True when either the back-press flag or the cancel flag is set; resetProfileFlags clears
    	// both.
    	if(SmsModel.backPressed || SmsModel.cancelRequested){
    		return true;
    	}
    	return false;
    }
    
    public static void resetProfileFlags() {
    	SmsModel.backPressed = false;
        SmsModel.cancelRequested = false;
    }

	public static void applyLanguageForWrapper(String lang) {
		// Reading and then clearing the flag means one setLanguageForSms call triggers at most one
		// profile rebuild.
		boolean reInitProfile = isReinitProfile();
		setReinitProfile(false);
		AppUtils.log(" setLanguageForWrapper = " + lang 
			+ " SMSWrapperConfig.useNewLanguageDetectionRule true reInitProfile " + reInitProfile);

		// Maps game codes to wrapper codes: SP to es, LATAM to ec, SC to zt, PT to br, and EN and
		// BR are kept. An unknown code such as FR falls through to ec.
		if (lang.equalsIgnoreCase("SP")) {
			lang = "es";
		} else if (lang.equalsIgnoreCase("LATAM")
				|| lang.equalsIgnoreCase("ES_LATAM")) {
			lang = "ec";
		} else if (lang.equalsIgnoreCase("SC")) {
			lang = "zt";
		} else if (lang.equalsIgnoreCase("PT") || lang.equalsIgnoreCase("pt")) {
			lang = "br";
		} else if (lang.equalsIgnoreCase("PT")
				&& SmsModel.digpManager != null
				&& SmsModel.digpManager.getOriginalLocale().getCountry()
						.equalsIgnoreCase("BR")) {
			lang = "br";
		} else if (lang.equalsIgnoreCase("ES")) {
			// ES stays es when the manager is null or the original locale's country is ES. For
			// example, an MX locale turns it into ec.
			if (SmsModel.digpManager != null
					&& !SmsModel.digpManager.getOriginalLocale().getCountry()
							.equalsIgnoreCase("ES")) {
				lang = "ec";
			}
		} else if (!lang.equalsIgnoreCase("EN") && !lang.equalsIgnoreCase("BR")) {
			lang = "ec"; // set LATAM by default
		}

		// Lowercased, so "EN" becomes "en". The same value goes to DigpManager and to the saved
		// preference.
		SmsModel.countryCode = lang.toLowerCase();
		
		DigpManager.setLanguage(SmsModel.countryCode);
		AppUtils.log(" current wrapper language = "
				+ SmsModel.countryCode);
		AppUtils.savePref("PREFERENCES_GAME_LANGUAGE", SmsModel.countryCode);

		if (reInitProfile) {
			// When no loading screen is shown, the rebuild runs on a new thread through
			// ProfileInitTask. Otherwise the force flag is set and initProfile2 runs on this
			// thread.
			if (SmsModel.isLoadingShown == false) {
				Thread initThread = new Thread(new ProfileInitTask());
				initThread.start();
			} else {
				SmsModel.forceReinitProfile = true;
				AppUtils.log(" Reinitprofile in setLanguageForWrapper 1");
				Start.smsModel
						.initProfile2();
			}
		}
	}
    
	public static void applyIgpLanguage(String lang) {
		// The launcher's language is set only while no IGP instance exists.
		if (IGP.getInstance() == null) {
			com.solsatra.android2d.igp.IgpLauncher.setLanguage(lang);
		}
	}
    
	public static void setLanguage(String lang)
    {
		setLanguageForSms(lang, true);
    }
    
    public static void setReinitProfile(boolean flag) {
        reinitProfile = flag;
    }
    
    public static boolean hasPermission(String permission) {
        PackageInfo packageinfo = null;
        try {
            Context pkgContext = null;
            pkgContext = AppUtils.getContext();
            PackageManager packagemanager = pkgContext.getPackageManager();
            pkgContext = AppUtils.getContext();
            String packageName = pkgContext.getPackageName();
            // Scans the package's requestedPermissions for an exact string match. A null list, no
            // match or any exception returns false.
            packageinfo = packagemanager.getPackageInfo(packageName, 4096);
            String permissions[];
            int i;
            int count;
            if (packageinfo.requestedPermissions != null) {
                count = (permissions = packageinfo.requestedPermissions).length;
            } else {
                return false;
            }

            for (i = 0; i < count; i++) {
                String requested = permissions[i];
                if (requested.equals(permission)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {

        }
        return false;
    }
}
