/* Stand-in for com.google.android.gms.analytics.b.bm, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): a part built on the
 * job host. Only the members the files call. */
package com.google.android.gms.analytics.b;

class bm {
    final ab host;

    bm(ab host) {
        this.host = host;
    }
}
