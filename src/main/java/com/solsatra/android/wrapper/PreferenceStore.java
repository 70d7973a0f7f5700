/*
 * Reads and writes strings in a private preferences file named PreferenceStore through a single
 * static context; DeviceInfo keeps its random fallback id here. Every call looks the file up again
 * through that context.
 */
package com.solsatra.android.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in the app's shared preferences. setContext must come before the first read.
 */
public class PreferenceStore {
	private static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c;
	}

	// null when the key was never stored
	public static String getString(String key) {
		return preferences().getString(key, null);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is stored when the call returns.
		preferences().edit().putString(key, value).commit();
	}

	private static SharedPreferences preferences() {
		// A file of its own, separate from wrapper_ids and SMSWrapperPreferences, so equal key
		// names do not clash.
		return context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
	}
}
