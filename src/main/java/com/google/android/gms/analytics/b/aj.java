/*
 * Deferred call that, when run, passes the stored component name to onServiceDisconnected on the
 * held connection's aqE field.
 */
package com.google.android.gms.analytics.b;

import android.content.ComponentName;

class aj implements Runnable {
    final ah aqI;
    final ComponentName aqJ;

    aj(ah connection, ComponentName componentName) {
        this.aqI = connection;
        this.aqJ = componentName;
    }

    @Override
    public void run() {
        aqI.aqE.onServiceDisconnected(aqJ);
    }
}
