/*
 * Static helpers with no state of their own: the URL getters all split at the same authority
 * bounds, which start after "://" and end at the first '/', '?' or '#'. encrypt and decrypt pack
 * bytes into ints with CipherUtil, run the TEA rounds with the key's bytes packed the same way and
 * unpack, the byte count being stored on the encrypt side and used to trim on the decrypt side.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.IOException;

import com.solsatra.android.wrapper.Codec;

/**
 * What the network and profile classes share: the request log and clock, the parts of a URL, a
 * seed, and the profiles' cipher (XXTEA on CipherUtil's packing) and text form (Codec's Base64).
 */
public class HttpUtil {

	// Nothing is prepared before a request: HttpURLConnection brings the network up itself.
	public static void beginRequest() {
	}

	public static void log(String msg) {
		AppUtils.log(msg);
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static long getSeed() {
		// The same clock as getTime, so two seeds taken in one millisecond are equal.
		return System.currentTimeMillis();
	}

	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	// "http" of "http://host:8080/path?query", or null without "://".
	public static String getScheme(String url) {
		int i = url.indexOf("://");
		return i < 0 ? null : url.substring(0, i);
	}

	// Where "host:8080" starts: after "://", or at 0 without it.
	private static int getAuthorityStart(String url) {
		int i = url.indexOf("://");
		return i < 0 ? 0 : i + 3;
	}

	// "host:8080": up to the first '/', '?' or '#'.
	private static String getAuthority(String url) {
		int start = getAuthorityStart(url);
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(start, end);
	}

	public static String getHost(String url) {
		String authority = getAuthority(url);
		int colon = authority.indexOf(':');
		return colon < 0 ? authority : authority.substring(0, colon);
	}

	// The port as written, or null when the URL has none.
	public static String getPort(String url) {
		String authority = getAuthority(url);
		int colon = authority.indexOf(':');
		return colon < 0 ? null : authority.substring(colon + 1);
	}

	// Everything after the host and port: "/path?query", or "" when nothing follows.
	public static String getPath(String url) {
		return url.substring(getAuthorityStart(url) + getAuthority(url).length());
	}

	public static String encodeText(byte[] data) {
		return new String(Codec.encode(data));
	}

	// The bytes of a text made by encodeText; text that is not Base64 throws IOException.
	public static byte[] download(String text) throws IOException {
		try {
			return Codec.decode(text);
		} catch (IllegalArgumentException e) {
			// Codec reports bad Base64 as IllegalArgumentException; it is rethrown as the checked
			// IOException this method declares.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * XXTEA with the key's bytes as key (as CipherUtil.encrypt). With withLength, the byte count is
	 * kept as the last int, so that decrypt gives back exactly the bytes given here.
	 */
	public static byte[] encrypt(byte[] data, String key, boolean withLength) {
		// Empty input comes back as the same array, with no length int added.
		if (data.length == 0) {
			return data;
		}
		int[] keyInts = CipherUtil.toInts(key.getBytes(), false, null);
		// withLength is applied while packing, so the count travels inside the cipher text.
		return CipherUtil.toBytes(CipherUtil.teaEncrypt(CipherUtil.toInts(data, withLength, null), keyInts), false, null);
	}

	public static byte[] decrypt(byte[] data, String key, boolean withLength) {
		if (data.length == 0) {
			return data;
		}
		int[] keyInts = CipherUtil.toInts(key.getBytes(), false, null);
		// Packed without a length, since the count is inside the cipher text; withLength must
		// match the encrypting call for toBytes to trim to it.
		return CipherUtil.toBytes(EventCipher.teaDecrypt(CipherUtil.toInts(data, false, null), keyInts), withLength, null);
	}
}
