/*
 * Empty type; ProfileManager keeps a static array of it.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class ProfileItem {
}
