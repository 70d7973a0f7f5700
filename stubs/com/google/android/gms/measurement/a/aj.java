/* Stand-in for com.google.android.gms.measurement.a.aj, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the builder of a
 * user attribute. Only the members the files call. */
package com.google.android.gms.measurement.a;

class aj {
    String mName;
    long aBu;
    Object aBv;
    String awI;
}
