/* Stand-in for com.google.android.gms.measurement.f, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the measurement
 * defaults. Only the members the files call. */
package com.google.android.gms.measurement;

public final class f {
    /** Whether measurement is off until it is enabled; no setting here turns it off. */
    public static boolean Fa() {
        return false;
    }
}
