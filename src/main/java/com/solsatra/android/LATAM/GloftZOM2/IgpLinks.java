/*
 * Shared static storage with no code; readers see null until the links are set.
 */
package com.solsatra.android.LATAM.GloftZOM2;

// The IGP game links set by SMS.setGameUrls.
final class IgpLinks {
	static String[] links;
}
