/* Stand-in for com.google.android.gms.analytics.b.ab, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the host that runs
 * analytics jobs. Only the members the files call. */
package com.google.android.gms.analytics.b;

public class ab {
    private final j logger;

    public ab(j logger) {
        this.logger = logger;
    }

    /** The host's logger; may be null. */
    public j xI() {
        return logger;
    }
}
