/*
 * Static status fields with their defaults. clearState does nothing and isActive always returns
 * false, so code that checks isActive never takes its true branch.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class ProfileSettings {

    public static int lastResult = -1;
    public static boolean flagSet = false;
    public static String lastValue = null;
    public static boolean adsShowing = false;
    public static int adsState = 0;

    public static void clearState() {
    }

    public static boolean isActive() {
        return false;
    }
}
