/* Stand-in for com.google.android.gms.b.b.ap, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the service broker a client asks
 * for its service. Only the members the files call. */
package com.google.android.gms.b.b;

import android.os.RemoteException;

public interface ap {
    void a(z callbacks, a_2 request) throws RemoteException;
}
