/*
 * Each call uses a new Base64Encoder and turns its byte output into a String.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Text form of the anonymous name: Crockford Base32 from Base64Encoder.
 */
public class StringEncoder {
	public static String encode(byte[] data) {
		return new String(new Base64Encoder().encode(data));
	}
}
