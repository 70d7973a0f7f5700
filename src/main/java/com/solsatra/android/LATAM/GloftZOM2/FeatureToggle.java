/*
 * Holds a global on/off flag whose setter refreshes GameState; both availability checks always
 * report false.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class FeatureToggle {
	static boolean enabled = true;

	public static void setEnabled(boolean v) {
		enabled = v;
		GameState.refresh();
	}

	public static boolean isPrimaryAvailable() {
		return false;
	}

	public static boolean isSecondaryAvailable() {
		return false;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public void reset() {
		// no-op
	}
}
