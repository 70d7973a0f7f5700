/* Stand-in for com.google.android.gms.b.a.j, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the client's connection-failed
 * listener (used as a type only). Only the members the files call. */
package com.google.android.gms.b.a;

public interface j {
}
