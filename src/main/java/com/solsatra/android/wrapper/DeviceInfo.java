/*
 * Supplies the id mode and two fallback ids for naming the device: a MAC-based one and a random
 * one stored once in PreferenceStore.
 */
package com.solsatra.android.wrapper;

import java.util.UUID;

/**
 * Device identifiers for the anonymous name (AnonymousIdProvider); not the game package's
 * DeviceInfo.
 */
public class DeviceInfo {
	/**
	 * The hdidfv_update mode the SMS settings load into AppInfo: 2 keeps one generated name, 1
	 * hashes the hdidfv, 0 hashes the first device id found.
	 */
	public static int getHdidfvUpdate() {
		return AppInfo.hdidfvUpdateCount;
	}

	// The MAC address, "" when the device gives none.
	public static String getPrimaryFallbackId() {
		String mac = WrapperUtils.getMacAddress();
		// WrapperUtils.getMacAddress always returns null, so this result is always "".
		return (mac == null) ? "" : mac;
	}

	// A random id made once and kept in the preferences.
	public static String getSecondaryFallbackId() {
		// PreferenceStore needs a context before it can read, so the wrapper's context is lent to
		// it when none is set.
		if (PreferenceStore.getContext() == null) {
			PreferenceStore.setContext(WrapperUtils.getContext());
		}
		String id = PreferenceStore.getString("fallback_device_id");
		// An empty stored value is also replaced, so the id is never "".
		if (id == null || id.equals("")) {
			id = UUID.randomUUID().toString();
			PreferenceStore.putString("fallback_device_id", id);
		}
		return id;
	}
}
