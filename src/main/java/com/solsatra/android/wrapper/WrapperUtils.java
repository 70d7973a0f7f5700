package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.MidletActivity;

/**
 * The wrapper's shared state and helpers: the context and MIDlet activity, saved values,
 * permission flags and the runtime-permission request.
 */
public class WrapperUtils {

	private static Context context;
	private static Activity activity;
	private static CountDownLatch permissionsPending;

	/** Set by the MIDlet activity; GamePermission restarts the wrapper while it is false. */
	public static boolean gameStarted = false;
	public static boolean debugEnabled = false;
	public static boolean ignoreFocusLoss = false;

	/** Granted flags, set by GamePermission from the user's answers. */
	public static boolean hasPhonePermission, hasStoragePermission, hasLocationPermission, hasSmsPermission, hasContactsPermission;

	/**
	 * How much each permission matters to GamePermission: 0 not asked, 1 optional (the game goes
	 * on without it), 2 needed (the only way on is to allow it, or exit).
	 */
	public static int phonePermissionLevel = 1;
	public static int storagePermissionLevel = 1;
	public static int locationPermissionLevel = 1;
	public static int smsPermissionLevel = 1;
	public static int contactsPermissionLevel = 1;

	/** A build without the operator's logo screen. */
	public static boolean isAGLBuild = false;
	/** The launcher's (StartGame's) choices for display, input, keys, sound and network. */
	public static int displaySetting, inputSetting, keySetting, soundSetting, networkSetting;
	/** Set by the SMS wrapper once its session is set up (UnlockState.initSession). */
	public static int wrapperInitMode, wrapperInitState;

	/** Where the legal pages are; the language code is appended. Settings. */
	public static String privacyPolicyUrl = "https://legal.example/privacy?lang=";
	public static String termsUrl = "https://legal.example/terms?lang=";
	public static String licenseUrl = "https://legal.example/eula?lang=";

	/** The SMS wrapper's preferences (AppUtils), where the game language is saved too. */
	private static final String USER_PREFS = "SMSWrapperPreferences";

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The MIDlet activity; it is the context from then on as well.
	 */
	public static void setActivity(Activity a) {
		activity = a;
		context = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * A game data file by its J2ME name ("/name"), from the assets, under the folder of the chosen
	 * data size when there are several of them; null when there is no such file.
	 */
	public static InputStream getResourceAsStream(String name) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (MidletActivity.aIr) {
			name = ResourcePath.resolutionDir + name;
		}
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The third argument names the preferences file the value is kept in.
	 */
	public static String getSavedString(String key, String defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean getSavedBoolean(String key, boolean defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static void saveValue(String key, Boolean value, String prefsName) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * The device's language code, such as "en".
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The device's country code, such as "BR".
	 */
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Shows GamePermission for the permissions and, called from a background thread, waits until
	 * it has closed, so the granted flags can be read right after. The main thread does not wait,
	 * since GamePermission runs on it.
	 */
	public static void requestPermissions(String[] permissions, Activity caller) {
		CountDownLatch pending = new CountDownLatch(1);
		permissionsPending = pending;
		Intent intent = new Intent(caller, GamePermission.class);
		intent.putExtra("permission", permissions);
		caller.startActivity(intent);
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				pending.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The wrapper is set up once it holds a context.
	 */
	public static boolean isInitialized() {
		return context != null;
	}

	public static void freeMemory() {
		System.gc();
	}

	/**
	 * The link with its host taken from the marketing site, when one is set; an empty site keeps
	 * the link as it is.
	 */
	public static String resolveUrl(String site, String url) {
		if (site == null || site.length() == 0 || url == null) {
			return url;
		}
		Uri siteUri = Uri.parse(site.contains("://") ? site : "http://" + site);
		return Uri.parse(url).buildUpon().scheme(siteUri.getScheme()).encodedAuthority(siteUri.getEncodedAuthority()).build().toString();
	}

	/**
	 * GamePermission has closed: the waiting caller goes on.
	 */
	static void onPermissionsDone() {
		if (permissionsPending != null) {
			permissionsPending.countDown();
		}
	}

	/** The launcher's set-up is never skipped. */
	public static boolean shouldSkipSetup(Activity caller, String option) {
		return false;
	}

	public static boolean isActivated() {
		return wrapperInitState == 1;
	}

	/**
	 * The "needed game" check: the supported package named by the build (AppInfo) is installed.
	 */
	public static boolean isCheckPassed() {
		if (AppInfo.supportedPackageName == null || AppInfo.supportedPackageName.length() == 0) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(AppInfo.supportedPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The SIM's country code, "" without a SIM. */
	public static String getSimCountry() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm == null ? null : tm.getSimCountryIso();
		return country == null ? "" : country;
	}

	/** The language chosen for the game (saved by the SMS wrapper), else the device's. */
	public static boolean hasGameLanguage() {
		return getSavedString("PREFERENCES_GAME_LANGUAGE", "", USER_PREFS).length() > 0;
	}

	public static String getGameLanguage() {
		return hasGameLanguage() ? getSavedString("PREFERENCES_GAME_LANGUAGE", "", USER_PREFS) : getLanguage();
	}

	/** The operator texts of the profile files are used. */
	public static boolean isProfileTextEnabled() {
		return true;
	}

	public static String getPrivacyPolicyLink(String language) {
		return privacyPolicyUrl + language;
	}

	public static String getTermsLink(String language) {
		return termsUrl + language;
	}

	public static String getLicenseLink(String language) {
		return licenseUrl + language;
	}

	// The user's age (-1 until entered) and gender (1 male, 2 female, 0 unknown).
	public static int getAge(boolean refresh) {
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getInt("AGE", -1);
	}

	/** The age shared by the games of the SMS list (SMSListGameShareAge); kept in the same place. */
	public static int getAgeFromList() {
		return getAge(false);
	}

	public static void setAge(int age) {
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putInt("AGE", age).commit();
	}

	public static void setAge(String age) {
		setAge(Integer.parseInt(age.trim()));
	}

	public static int getGender() {
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getInt("GENDER", 0);
	}

	public static void setGender(int gender) {
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putInt("GENDER", gender).commit();
	}

	public static void setGender(String gender) {
		setGender("male".equalsIgnoreCase(gender) ? 1 : "female".equalsIgnoreCase(gender) ? 2 : 0);
	}
}
