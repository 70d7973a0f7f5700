/* Stand-in for com.google.android.gms.b.b.a.a, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the parcelable base of the
 * measurement records. Only the members the files call. */
package com.google.android.gms.b.b.a;

import android.os.Parcelable;

public interface a extends Parcelable {
}
