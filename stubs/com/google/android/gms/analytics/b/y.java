/* Stand-in for com.google.android.gms.analytics.b.y, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the logger of hit
 * building. Only the members the files call. */
package com.google.android.gms.analytics.b;

import android.util.Log;

public class y {
    public void c(String message, Object value1, Object value2) {
        Log.w((String) bj.arG.get(), message + ": " + value1 + ", " + value2);
    }
}
