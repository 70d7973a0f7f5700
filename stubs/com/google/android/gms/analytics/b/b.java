/* Stand-in for com.google.android.gms.analytics.b.b, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the parcel creator
 * of a. Only the members the files call. */
package com.google.android.gms.analytics.b;

import android.os.Parcel;
import android.os.Parcelable;

class b implements Parcelable.Creator<a> {
    @Override
    public a createFromParcel(Parcel in) {
        return new a(in);
    }

    @Override
    public a[] newArray(int size) {
        return new a[size];
    }
}
