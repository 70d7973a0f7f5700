/*
 * Keeps one SHA-1 MessageDigest in a static field shared by every caller, so interleaved hashes
 * mix: init must run first because update on the null digest fails, updates add the text's bytes,
 * and getDigestString finishes the hash.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One running SHA-1 hash: init, update with text, then the digest as 40 lowercase hex digits.
 */
public class HashHelper {
	private static MessageDigest digest = null;

	public static void init() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// A null charset name means UTF-8.
	public static void update(String text, String charsetName) throws UnsupportedEncodingException {
		digest.update(text.getBytes(charsetName == null ? "UTF-8" : charsetName));
	}

	public static String getDigestString() {
		StringBuilder hex = new StringBuilder();
		// digest() also resets the digest, so the next updates start a new hash; each byte gives
		// two digits, high nibble first, e.g. 0x0A gives 0a.
		for (byte b : digest.digest()) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
