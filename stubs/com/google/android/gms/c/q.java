/* Stand-in for com.google.android.gms.c.q, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the system clock. Only the
 * members the files call. */
package com.google.android.gms.c;

import android.os.SystemClock;

public final class q implements p {
    private static final q instance = new q();

    public static p AO() {
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
