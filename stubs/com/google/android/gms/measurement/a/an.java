/* Stand-in for com.google.android.gms.measurement.a.an, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the measurement
 * config. Only the members the files call. */
package com.google.android.gms.measurement.a;

import java.util.concurrent.TimeUnit;

class an extends co {
    an(cb services) {
        super(services);
    }

    /** The version written into each queued log line. */
    long CM() {
        return 1L;
    }

    /** HTTP connect timeout, ms. */
    long DQ() {
        return TimeUnit.SECONDS.toMillis(30);
    }

    /** HTTP read timeout, ms. */
    long DR() {
        return TimeUnit.SECONDS.toMillis(30);
    }

    /** How long an advertising id is kept before it is looked up again, ms. */
    long eU(String appId) {
        return TimeUnit.HOURS.toMillis(1);
    }

    /** The window of the health monitor, ms. */
    long zg() {
        return TimeUnit.DAYS.toMillis(1);
    }

    String DB() {
        return "Measurement";
    }

    /** Runs inside the services package: no, this is the app's own client. */
    boolean yA() {
        return false;
    }

    boolean yB() {
        return false;
    }
}
