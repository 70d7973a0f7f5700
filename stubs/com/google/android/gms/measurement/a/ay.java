/* Stand-in for com.google.android.gms.measurement.a.ay, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the parcel writer of
 * event records (d). Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.os.Parcel;

class ay {
    static void a(d event, Parcel parcel, int flags) {
        parcel.writeInt(event.versionCode);
        parcel.writeString(event.name);
        parcel.writeBundle(event.aAj != null ? event.aAj.params : null);
        parcel.writeString(event.aAk);
        parcel.writeLong(event.aAl);
    }
}
