/* Stand-in for com.google.android.gms.b.a.i, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the client's connection
 * callbacks. Only the members the files call. */
package com.google.android.gms.b.a;

public interface i {
    /** The connection was suspended for the given cause. */
    void hb(int cause);
}
