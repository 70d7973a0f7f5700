/* Stand-in for com.google.android.gms.analytics.b.j, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the analytics
 * logger. Only the members the files call. */
package com.google.android.gms.analytics.b;

import android.util.Log;

public class j {
    private static volatile j instance;

    public j() {
        instance = this;
    }

    /** The logger made last, or null while there is none. */
    public static j wS() {
        return instance;
    }

    public void i(String message, Object value) {
        Log.d((String) bj.arG.get(), value != null ? message + ":" + value : message);
    }

    public void i(String message, Throwable error) {
        Log.d((String) bj.arG.get(), message, error);
    }
}
