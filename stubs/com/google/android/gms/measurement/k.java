/* Stand-in for com.google.android.gms.measurement.k, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the text form of
 * parameter maps. Only the members the files call. */
package com.google.android.gms.measurement;

import java.util.Map;

public final class k {
    public static String c(Map params) {
        return String.valueOf(params);
    }
}
