/* Stand-in for com.google.android.gms.b.b.aj, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the account accessor (used as a
 * type only). Only the members the files call. */
package com.google.android.gms.b.b;

public interface aj {
}
