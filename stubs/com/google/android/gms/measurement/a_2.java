/* Stand-in for com.google.android.gms.measurement.a_2, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the measurement
 * entry point built on the services hub. Only the members the files call. */
package com.google.android.gms.measurement;

import com.google.android.gms.measurement.a.cb;

public class a_2 {
    private final cb services;

    public a_2(cb services) {
        this.services = com.google.android.gms.b.b.av.l(services);
    }
}
