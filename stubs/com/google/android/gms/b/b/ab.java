/* Stand-in for com.google.android.gms.b.b.ab, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a client's default connection
 * progress callbacks. Only the members the files call. */
package com.google.android.gms.b.b;

import com.google.android.gms.b.a_2;

final class ab implements com.google.android.gms.b.a.k {
    private final v client;

    ab(v client) {
        this.client = client;
    }

    /** The client records a failed result itself (v.a(a_2)), and a successful bind arrives through aa. */
    @Override
    public void b(a_2 result) {
    }
}
