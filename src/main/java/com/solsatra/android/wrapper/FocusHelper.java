/*
 * A pass-through: checkFocus returns its argument unchanged.
 */
package com.solsatra.android.wrapper;

/**
 * The window focus GameView passes on to its canvas: as the window reports it.
 */
public class FocusHelper {

	public static boolean checkFocus(boolean hasFocus) {
		return hasFocus;
	}
}
