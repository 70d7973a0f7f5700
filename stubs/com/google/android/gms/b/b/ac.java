/* Stand-in for com.google.android.gms.b.b.ac, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the callback that finishes
 * connecting once the bind result arrives. Only the members the files call. */
package com.google.android.gms.b.b;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.b.a_2;

final class ac extends y {
    private final IBinder binder;

    ac(v client, int statusCode, IBinder binder, Bundle bundle) {
        super(client, Integer.valueOf(statusCode));
        this.binder = binder;
    }

    /**
     * Status 0 with a binder connects (state 2 to 3); anything else ends the attempt with that status,
     * or with 8 (service unreachable, as v uses it) when a success brought no usable service.
     */
    @Override
    protected void j(Object payload) {
        int statusCode = ((Integer) payload).intValue();
        if (statusCode == 0 && binder != null) {
            IInterface service = auu.c(binder);
            if (service != null && auu.a(2, 3, service)) {
                return;
            }
        }
        auu.a(2, 1, null);
        a_2 result = new a_2(statusCode == 0 ? 8 : statusCode, null);
        auu.auj.b(result);
        auu.a(result);
    }

    @Override
    protected void zU() {
    }
}
