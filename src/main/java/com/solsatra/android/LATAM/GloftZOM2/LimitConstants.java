/*
 * Holds the last valid index into the GameState entries array.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public interface LimitConstants {

    static final int lastResourceIndex = GameState.entries.length - 1;
}
