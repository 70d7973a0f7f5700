/*
 * A single static field written and read elsewhere; null until a link is chosen.
 */
package com.solsatra.android.LATAM.GloftZOM2;

// The IGP game link chosen for the current buy.
final class IgpTarget {
	static String link;
}
