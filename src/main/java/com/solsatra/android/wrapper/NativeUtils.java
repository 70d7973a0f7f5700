/*
 * Answers device checks without native code: root is never reported, and time comes from the boot
 * clock.
 */
package com.solsatra.android.wrapper;

import android.os.SystemClock;

/**
 * Device checks, in plain Java: no native library ships with the app.
 */
public class NativeUtils {

	/**
	 * Whether the device is rooted; not checked, so false.
	 */
	public static boolean CheckRoot() {
		return false;
	}

	/**
	 * A clock the user can't set: milliseconds since boot.
	 */
	public static long getClockMillis() {
		// Unlike System.currentTimeMillis, it keeps counting through deep sleep and ignores clock
		// changes, but it restarts at zero after a reboot.
		return SystemClock.elapsedRealtime();
	}
}
