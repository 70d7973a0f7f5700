package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Text layout settings shared by the fonts.
 */
class TextFormat {

    // A character that text may carry but that is neither drawn nor measured.
    static int skipChar = '\u0001';
}
