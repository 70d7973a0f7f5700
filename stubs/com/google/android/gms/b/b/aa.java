/* Stand-in for com.google.android.gms.b.b.aa, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a client's connection to its
 * service. Only the members the files call. */
package com.google.android.gms.b.b;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class aa implements ServiceConnection {
    private final v client;
    private final int sequence;

    aa(v client, int sequence) {
        this.client = client;
        this.sequence = sequence;
    }

    /** Hands the service's binder to the client as a successful bind result of this attempt. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.a(0, binder, null, sequence);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.hh(1);
    }
}
