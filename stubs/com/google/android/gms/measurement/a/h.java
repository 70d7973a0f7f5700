/* Stand-in for com.google.android.gms.measurement.a.h, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the measurement
 * controller; the event store and upload engine behind it are not in the files, so events and user
 * attributes are checked and logged only. Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.os.Bundle;

class h extends co {
    h(cb services) {
        super(services);
    }

    /** Sets a user attribute; building the e checks its name and value type. */
    void a(String name, String origin, Object value, long timestamp) {
        e attribute = new e(name, timestamp, value, origin);
        CD().Ez().e("Setting user attribute", attribute.name, attribute.getValue());
    }

    void aB(boolean enabled) {
        Dn().aA(enabled);
    }

    void b(String name, String origin, long timestamp, Bundle params, boolean isInternal, String appId) {
        CD().Ez().e("Logging event", name, params);
    }
}
