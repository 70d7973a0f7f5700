/*
 * Keeps the wrapper's process-wide static state and the helpers the game calls. setContext or
 * setActivity must run first, because nearly every helper reads the stored context; setActivity
 * replaces that context with the MIDlet activity. Values live in several shared-preferences files
 * chosen by name, and writes use commit. requestPermissions starts GamePermission and, off the
 * main thread, blocks on a latch that onPermissionsDone releases when that screen closes, after
 * which the has*Permission flags hold the answers. The rest report device, network and time facts,
 * some of them fixed values.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.MidletActivity;

/**
 * The wrapper's shared state and helpers: the context and MIDlet activity, saved values,
 * permission flags and the runtime-permission request.
 */
public class WrapperUtils {

	/**
	 * Null until setContext or setActivity runs; isInitialized tests it.
	 */
	private static Context context;
	private static Activity activity;
	/**
	 * The latch of the latest requestPermissions call; a new call replaces it, and
	 * onPermissionsDone releases only the current one.
	 */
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
		// Both fields now point to the activity, so later asset, preference and system-service
		// lookups go through it.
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
		// Asset paths are relative, so the J2ME leading slash is removed: with resolutionDir
		// "800x480/", "/img/a.png" becomes "800x480/img/a.png".
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		// The folder is added only when there are several data sizes; otherwise files come from
		// the asset root.
		if (MidletActivity.multipleDataSizes) {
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
		// A missing key gives defaultValue; a key stored under another type makes
		// SharedPreferences throw ClassCastException.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean getSavedBoolean(String key, boolean defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static void saveValue(String key, Boolean value, String prefsName) {
		// commit writes before returning; a null Boolean is unboxed and throws
		// NullPointerException.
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
		// A fresh latch for each call is published before the screen starts, so even a quick close
		// finds it.
		CountDownLatch pending = new CountDownLatch(1);
		permissionsPending = pending;
		Intent intent = new Intent(caller, GamePermission.class);
		intent.putExtra("permission", permissions);
		// startActivity returns at once; GamePermission runs later on the main thread.
		caller.startActivity(intent);
		// Blocking the main thread would keep GamePermission from ever running and closing, so
		// only other threads wait.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				pending.await();
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the caller can see it; the wait then ends
				// before the answers are in.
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

	/**
	 * System.gc only asks the VM for a collection; it may return without one.
	 */
	public static void freeMemory() {
		System.gc();
	}

	/**
	 * The link with its host taken from the marketing site, when one is set; an empty site keeps
	 * the link as it is.
	 */
	public static String resolveUrl(String site, String url) {
		// A null or empty site, or a null url, returns url unchanged.
		if (site == null || site.length() == 0 || url == null) {
			return url;
		}
		Uri siteUri = Uri.parse(site.contains("://") ? site : "http://" + site);
		// The path, query and fragment of url stay; only the scheme and the host (with any port)
		// come from the site.
		return Uri.parse(url).buildUpon().scheme(siteUri.getScheme()).encodedAuthority(siteUri.getEncodedAuthority()).build().toString();
	}

	/**
	 * GamePermission has closed: the waiting caller goes on.
	 */
	static void onPermissionsDone() {
		// Does nothing when no request has been made.
		if (permissionsPending != null) {
			permissionsPending.countDown();
		}
	}

	/** The launcher's set-up is never skipped. */
	public static boolean shouldSkipSetup(Activity caller, String option) {
		return false;
	}

	public static boolean isActivated() {
		// Activated only when the SMS wrapper's session has set wrapperInitState to 1; the default
		// 0 is not activated.
		return wrapperInitState == 1;
	}

	/**
	 * The "needed game" check: the supported package named by the build (AppInfo) is installed.
	 */
	public static boolean isCheckPassed() {
		// When no package is named, nothing is needed, so the check passes.
		if (AppInfo.supportedPackageName == null || AppInfo.supportedPackageName.length() == 0) {
			return true;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent; flags 0 ask
			// for no extra data.
			context.getPackageManager().getPackageInfo(AppInfo.supportedPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The SIM's country code, "" without a SIM. */
	public static String getSimCountry() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service also gives "".
		String country = tm == null ? null : tm.getSimCountryIso();
		return country == null ? "" : country;
	}

	/** The language chosen for the game (saved by the SMS wrapper), else the device's. */
	public static boolean hasGameLanguage() {
		// An empty saved value counts as no choice.
		return getSavedString("PREFERENCES_GAME_LANGUAGE", "", USER_PREFS).length() > 0;
	}

	public static String getGameLanguage() {
		// The saved value is read a second time only when it is set.
		return hasGameLanguage() ? getSavedString("PREFERENCES_GAME_LANGUAGE", "", USER_PREFS) : getLanguage();
	}

	/** The operator texts of the profile files are used. */
	public static boolean isProfileTextEnabled() {
		return true;
	}

	public static String getPrivacyPolicyLink(String language) {
		// The language code is appended as given, with no encoding.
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
		// Read from the SMS wrapper's preferences under the key AGE.
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getInt("AGE", -1);
	}

	/** The age shared by the games of the SMS list (SMSListGameShareAge); kept in the same place. */
	public static int getAgeFromList() {
		return getAge(false);
	}

	public static void setAge(int age) {
		// commit writes before returning, so getAge and getAgeFromList see the new value at once.
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putInt("AGE", age).commit();
	}

	public static void setAge(String age) {
		// Surrounding spaces are trimmed; text that is not a whole number throws
		// NumberFormatException and nothing is saved.
		setAge(Integer.parseInt(age.trim()));
	}

	public static int getGender() {
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getInt("GENDER", 0);
	}

	public static void setGender(int gender) {
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().putInt("GENDER", gender).commit();
	}

	public static void setGender(String gender) {
		// Case is ignored: "Female" gives 2, and any other text, or null, gives 0.
		setGender("male".equalsIgnoreCase(gender) ? 1 : "female".equalsIgnoreCase(gender) ? 2 : 0);
	}

	// ---- Device and network facts for the tracker ----

	private static File logFile = null;

	/**
	 * The device's id for this app's vendor: Android's ANDROID_ID, which is kept per signing key,
	 * or, where the system gives none, a random id made once and kept in the preferences.
	 */
	public static String getHdidfv() {
		// ANDROID_ID comes first; the fallback is used only when it is null or empty.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			// The fallback lives in its own preferences file, wrapper_ids, apart from
			// PreferenceStore's fallback_device_id.
			SharedPreferences prefs = context.getSharedPreferences("wrapper_ids", Context.MODE_PRIVATE);
			id = prefs.getString("hdidfv", null);
			// Generated once; later calls read back the same value.
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("hdidfv", id).commit();
			}
		}
		return id;
	}

	public static String getHdidfv(Activity activity) {
		return getHdidfv();
	}

	/** The hardware serial number, "" where the system keeps it from apps. */
	public static String getSerial() {
		// Build.UNKNOWN is what the system reports when it withholds the serial.
		return Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
	}

	/** Apps get no MAC address since Android 6. */
	public static String getMacAddress() {
		return null;
	}

	/** The advertising id; no advertising service is present, so "". */
	public static String getExtraId() {
		return "";
	}

	/** The network operator's name. */
	public static String getCarrier() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives null rather than "" when there is no telephony service.
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	public static int getTargetSdk() {
		return context.getApplicationInfo().targetSdkVersion;
	}

	/** 1 on a large screen (tablet), 0 on a phone. */
	public static int getDeviceType() {
		// The mask keeps only the size class (small 1, normal 2, large 3, xlarge 4), so large and
		// xlarge screens count as tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
	}

	/** Whether mobile data is switched on (true where the system does not say). */
	public static boolean getDataEnabled() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// No telephony service counts as enabled; a runtime exception from the query, such as
			// a SecurityException for a missing permission, lands in the catch and also counts as
			// enabled.
			return tm == null || tm.isDataEnabled();
		} catch (RuntimeException e) {
			return true;
		}
	}

	/** When the app was first installed, in seconds since 1970 (0 if unknown). */
	public static long getInstallTime() {
		try {
			// firstInstallTime is in milliseconds, so dividing by 1000 gives seconds:
			// 1500000000123 becomes 1500000000.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
		} catch (Exception e) {
			return 0L;
		}
	}

	/** A build setting, from the application properties (res/raw/content.txt); null if unset. */
	public static String getConfigValue(String key) {
		return javax.microedition.midlet.MidletActivity.getAppProperty(context, key);
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service gives null, which the callers treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isOnline() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** 0 offline, 1 Wi-Fi, 2 mobile data, 3 another kind of network. */
	public static int getConnectionType() {
		NetworkInfo info = activeNetwork();
		// A network that exists but is not connected also counts as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Networks such as Ethernet or Bluetooth fall through to 3.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	/** Connection state is read when asked (isOnline), so there is nothing to refresh. */
	public static void refreshConnectionState() {
	}

	public static void onConnectionClosed() {
	}

	/** The wall clock in the device's time zone, in milliseconds. */
	public static long getLocalTimeMillis() {
		long now = System.currentTimeMillis();
		// getOffset(now) includes daylight saving at that instant; at UTC+2 it adds 7,200,000 ms,
		// so the result is shifted epoch time meant for display.
		return now + TimeZone.getDefault().getOffset(now);
	}

	/** The SHA-1 digest as 40 lowercase hex digits. */
	public static String sha1(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte gives two hex digits, and the masks are needed because bytes are signed:
			// -85 (0xAB) shifted right gives -6, & 0xF turns it into 10, written "a", and -85 &
			// 0xF gives 11, written "b".
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, such as a missing SHA-1 provider, is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** 0 when a location fix is at hand; the wrapper keeps none, so 1. */
	public static int getGeolocationStatus() {
		return 1;
	}

	/**
	 * With no fix kept, latitude, longitude and accuracy are all 0.
	 */
	public static double getLatitude() {
		return 0.0;
	}

	public static double getLongitude() {
		return 0.0;
	}

	public static double getAccuracy() {
		return 0.0;
	}

	/** QA debug settings (JSON) of a test build; this build has none. */
	public static String getQaDebugInfo() {
		return null;
	}

	/** Debug lines also go to this file from now on (appended, or a new file). */
	public static void openLogFile(String name, boolean append, String header) {
		// The path is relative to the external storage directory; nothing here creates the
		// folders, and if they are absent each write fails and printDebug logs a warning.
		logFile = new File(android.os.Environment.getExternalStorageDirectory(), "GlotDebug/gv3/" + name);
		if (!append) {
			// Without append, the old file is deleted, so the header starts a new file.
			logFile.delete();
		}
		// The header goes through printDebug, so it also reaches the system log.
		printDebug(header);
	}

	public static void printDebug(String message) {
		Log.d("GLOT", message);
		if (logFile != null) {
			// The file is opened in append mode and closed for each message, so written lines are
			// kept; a write failure is logged as a warning and never thrown.
			try (FileWriter writer = new FileWriter(logFile, true)) {
				writer.write(message + "\n");
			} catch (Exception e) {
				Log.w("GLOT", e);
			}
		}
	}
}
