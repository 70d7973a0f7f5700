/*
 * Holds six hard-coded int constants named for IGP drawables; nothing here computes, checks or
 * changes them.
 */
package com.solsatra.android2d.igp;

public final class IgpDrawableIds
{
    public final static int drawableIgpBanner   = 2130837589;
    public final static int drawableIgpButton    = 2130837590;
    public final static int drawableIgpIcon   = 2130837591;
    public final static int drawableIgpLogoSmall   = 2130837592;
    public final static int drawableIgpSplash   = 2130837593;
    public final static int drawableIgpFrame   = 2130837594;
}
