/* Stand-in for com.google.android.gms.analytics.b.ah, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the analytics
 * service connection; its owner's class is not named in the files, so its members are an interface
 * here. Only the members the files call. */
package com.google.android.gms.analytics.b;

import android.content.ComponentName;

class ah {
    /** The service client that owns the connection. */
    interface Owner {
        boolean isConnected();

        void dr(String message);

        void a(f service);

        void onServiceDisconnected(ComponentName name);
    }

    final Owner aqE;

    ah(Owner owner) {
        this.aqE = owner;
    }
}
