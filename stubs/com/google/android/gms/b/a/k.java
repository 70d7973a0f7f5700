/* Stand-in for com.google.android.gms.b.a.k, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the client's connection progress
 * callbacks. Only the members the files call. */
package com.google.android.gms.b.a;

import com.google.android.gms.b.a_2;

public interface k {
    /** Reports the result of binding to the service. */
    void b(a_2 result);
}
