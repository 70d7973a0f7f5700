/*
 * Parcelable carrying three strings that writeToParcel writes as id, second string and value, in
 * that order. The package-private Parcel constructor, reached through CREATOR, reads them back in
 * the same order, so both methods must change together.
 */
package com.google.android.gms.analytics.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding an id, a second string and a value.
 */
public class a implements Parcelable {
    public static final Parcelable.Creator CREATOR = new b();
    private String aoY;
    private String aoZ;
    private String mValue;

    public a() {}

    a(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        aoY = in.readString();
        aoZ = in.readString();
        mValue = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getId() {
        return aoY;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aoY);
        dest.writeString(aoZ);
        dest.writeString(mValue);
    }
}
