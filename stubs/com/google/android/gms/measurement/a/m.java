/* Stand-in for com.google.android.gms.measurement.a.m, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): a measurement
 * component (only built in the files). Only the members the files call. */
package com.google.android.gms.measurement.a;

class m extends co {
    m(cb services) {
        super(services);
    }
}
