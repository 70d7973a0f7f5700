/* Stand-in for com.google.android.gms.b.b.ad, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the callback that reports a
 * failed bind. Only the members the files call. */
package com.google.android.gms.b.b;

import com.google.android.gms.b.a_2;

final class ad extends y {
    ad(v client, int statusCode) {
        super(client, Integer.valueOf(statusCode));
    }

    /** Ends the attempt (state 2 to 1) and reports the status. */
    @Override
    protected void j(Object payload) {
        auu.a(2, 1, null);
        a_2 result = new a_2(((Integer) payload).intValue(), null);
        auu.auj.b(result);
        auu.a(result);
    }

    @Override
    protected void zU() {
    }
}
