/* Stand-in for com.google.android.gms.measurement.a.ai, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the parcel writer of
 * user attributes (e). Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.os.Parcel;

class ai {
    static void a(e attribute, Parcel parcel, int flags) {
        parcel.writeInt(attribute.versionCode);
        parcel.writeString(attribute.name);
        parcel.writeLong(attribute.aAn);
        parcel.writeValue(attribute.aAo);
        parcel.writeValue(attribute.ayp);
        parcel.writeString(attribute.ayn);
        parcel.writeString(attribute.aAk);
    }
}
