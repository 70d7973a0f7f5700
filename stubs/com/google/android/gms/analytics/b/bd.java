/* Stand-in for com.google.android.gms.analytics.b.bd, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the base of jobs run
 * for the job host. Only the members the files call. */
package com.google.android.gms.analytics.b;

abstract class bd implements Runnable {
    final ab host;

    bd(ab host) {
        this.host = host;
    }
}
