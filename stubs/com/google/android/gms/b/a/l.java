/* Stand-in for com.google.android.gms.b.a.l, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): an access scope (used as a type
 * only). Only the members the files call. */
package com.google.android.gms.b.a;

public final class l {
}
