package com.solsatra.android.LATAM.GloftZOM2;

public class LocalizedText
{
    /**
     * Shared zero-length arrays, usable as defaults without allocating each time.
     */
    public final static int[] EMPTY_INTS_A = new int[]{};
    public final static int[] EMPTY_INTS_B = new int[]{};
    public final static int[] EMPTY_INTS_C = new int[]{};
    public final static String[] EMPTY_STRINGS = new String[0];
}
