/* Stand-in for com.google.android.gms.b.a_2, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a connection result (an error
 * code and how to resolve it). Only the members the files call. */
package com.google.android.gms.b;

import android.app.PendingIntent;

public final class a_2 {
    private final int errorCode;
    private final PendingIntent resolution;

    public a_2(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
