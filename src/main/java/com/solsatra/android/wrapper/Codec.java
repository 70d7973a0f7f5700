/*
 * Turns bytes into single-line Base64 text and back.
 */
package com.solsatra.android.wrapper;

import android.util.Base64;

/**
 * Text form of binary values (the encrypted event fields and the saved device id): Base64 without
 * line breaks. decode reverses encode.
 */
public class Codec {
	public static byte[] encode(byte[] data) {
		// NO_WRAP keeps the output on one line; decode must use the same flag.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// Text that is not valid Base64 makes decode throw IllegalArgumentException.
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
