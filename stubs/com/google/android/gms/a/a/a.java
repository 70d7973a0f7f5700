/* Stand-in for com.google.android.gms.a.a.a, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the advertising-id client. Only
 * the members the files call. */
package com.google.android.gms.a.a;

import android.content.Context;

import java.io.IOException;

public class a {
    /** Set around each lookup by its caller; the lookup here has no version check to skip. */
    public static void am(boolean skip) {
    }

    /** The advertising-id service is not part of this build, so there is never an id to give. */
    public static b k(Context context) throws IOException {
        throw new IOException("advertising id service not available");
    }

    /** Nothing is bound, so there is nothing to release. */
    public void finish() {
    }
}
