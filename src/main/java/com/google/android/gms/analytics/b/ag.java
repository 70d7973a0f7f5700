/*
 * Delegates run to xV on the held task; the second argument goes to bd's constructor.
 */
package com.google.android.gms.analytics.b;

class ag extends bd {
    final af aqE;

    ag(af task, ab host) {
        super(host);
        this.aqE = task;
    }

    @Override
    public void run() {
        aqE.xV();
    }
}
