/*
 * Constructs an az from the host and a bm created from that same host.
 */
package com.google.android.gms.analytics.b;

public class bl extends az {
    public bl(ab jobHost) {
        super(jobHost, new bm(jobHost));
    }
}
