/* Stand-in for com.google.android.gms.analytics.b.r, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): hit parameter
 * helpers. Only the members the files call. */
package com.google.android.gms.analytics.b;

import java.util.Map;

public final class r {
    private r() {}

    public static void a(Map params, String key, String value) {
        params.put(key, value);
    }

    /** Parses a number parameter; an absent or malformed one reads as 0. */
    public static long dl(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
