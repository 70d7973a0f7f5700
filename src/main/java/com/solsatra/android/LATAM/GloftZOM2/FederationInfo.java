/*
 * Static accessors, both of which always return null.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class FederationInfo {

	public FederationInfo() {

	}

	public static String getEmptyValueA() {
		return null;
	}

	public static String getEmptyValueB() {
		return null;
	}
}
