/* Stand-in for com.google.android.gms.analytics.b.bj, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the analytics
 * settings. Only the members the files call. */
package com.google.android.gms.analytics.b;

public final class bj {
    /** The tag the analytics loggers write under. */
    public static final bk arG = bk.I("analytics.log_tag", "Analytics");
}
