/* Stand-in for com.google.android.gms.c.p, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the clock. Only the members the
 * files call. */
package com.google.android.gms.c;

public interface p {
    long currentTimeMillis();

    long elapsedRealtime();
}
