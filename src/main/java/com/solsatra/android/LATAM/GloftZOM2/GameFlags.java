/*
 * Static switches shared across the package. They cover audio, vibration and cheats, the last seen
 * country and operator, and options for language passing, single-SMS sending and the countdown.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class GameFlags {
    static boolean initialized = false;
    static String lastCountry = null;
    static String lastOperator = null;
    static boolean musicOn = true;
    static boolean vibrateOn = true;
    static boolean sfxOn = true;
    static boolean cheatsOn = false;
    static boolean passLanguage = false;
    static boolean sendSingleSms = false;
    static boolean countdownEnabled = true;
}
