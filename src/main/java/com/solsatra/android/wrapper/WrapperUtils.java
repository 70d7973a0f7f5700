package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
}
