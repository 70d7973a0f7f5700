package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Stand-in for the licence service that SmsModel asks when R.integer.is_use_piracy is on. The
 * service is not rebuilt: this stand-in always refuses, so with the flag on the wrapper stops
 * before any screen.
 */
public class PiracyChecker {
    public static boolean isLicensed() {
        AppUtils.log("PiracyChecker: licence service not available, not licensed");
        return false;
    }
}
