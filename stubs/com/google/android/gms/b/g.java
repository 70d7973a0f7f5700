/* Stand-in for com.google.android.gms.b.g, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the check whether the services a
 * client binds to are available. Only the members the files call. */
package com.google.android.gms.b;

import android.content.Context;

public class g {
    /** Status for services that are not installed: the ones v binds to are not part of this build. */
    public static final int SERVICE_MISSING = 1;
    private static final g instance = new g();

    public static g Ax() {
        return instance;
    }

    /** 0 would mean available; here the services are always missing. */
    public int t(Context context) {
        return SERVICE_MISSING;
    }
}
