/* Stand-in for com.google.android.gms.analytics.b.az, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the base of the
 * components built on the job host. Only the members the files call. */
package com.google.android.gms.analytics.b;

public class az {
    final ab host;
    final bm part;

    az(ab host, bm part) {
        this.host = host;
        this.part = part;
    }
}
