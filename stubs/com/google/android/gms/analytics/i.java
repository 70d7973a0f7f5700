/* Stand-in for com.google.android.gms.analytics.i, a missing class of an outside analytics library
 * (no registry serves that library, and none under obfuscated names): the logger interface. Only
 * the members the files call. */
package com.google.android.gms.analytics;

public interface i {
    void df(String message);

    /** The lowest android.util.Log level this logger writes. */
    int wr();
}
