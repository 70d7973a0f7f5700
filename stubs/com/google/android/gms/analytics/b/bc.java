/* Stand-in for com.google.android.gms.analytics.b.bc, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the default logger.
 * Only the members the files call. */
package com.google.android.gms.analytics.b;

import android.util.Log;

class bc implements com.google.android.gms.analytics.i {
    /** Writes warnings and errors; debug messages are dropped at this level. */
    private final int level = Log.WARN;

    @Override
    public void df(String message) {
        if (level <= Log.DEBUG) {
            Log.d((String) bj.arG.get(), message);
        }
    }

    @Override
    public int wr() {
        return level;
    }
}
