/*
 * Constants for the disclaimer popup: language codes plus string resource ids, with zero-length
 * arrays for callers that need empty ones.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class LocalizedText
{
    public final static int[] EMPTY_INTS_A = new int[]{};
    public final static int[] EMPTY_INTS_B = new int[]{};
    public final static int[] EMPTY_INTS_C = new int[]{};
    public final static String[] EMPTY_STRINGS = new String[0];
    /**
     * The disclaimer popup's texts, one entry per language code of LANGUAGES.
     */
    public final static String[] LANGUAGES = new String[]{"en"};
    /**
     * Entry i of this and the next two arrays belongs to LANGUAGES[i], so a new language adds one
     * element to each.
     */
    public final static int[] MAIN_CONTENT = new int[]{R.string.DISCLAIMER_CONTENT};
    public final static int[] AGREE = new int[]{R.string.DISCLAIMER_AGREE};
    public final static int[] DISAGREE = new int[]{R.string.DISCLAIMER_DISAGREE};
}
