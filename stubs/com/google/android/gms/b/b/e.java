/* Stand-in for com.google.android.gms.b.b.e, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the switch for the flag store.
 * Only the members the files call. */
package com.google.android.gms.b.b;

public final class e {
    /** Whether flag values are read from the flag store; nothing here turns it on. */
    public static boolean aty;
}
