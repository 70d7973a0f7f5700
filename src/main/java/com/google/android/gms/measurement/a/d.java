/*
 * Immutable parcelable record of a named event with its b parameters, an origin string and a
 * timestamp. Writing to a Parcel is delegated to the ay instance held in aAi.
 */
package com.google.android.gms.measurement.a;

import android.os.Parcel;

public final class d
    implements com.google.android.gms.b.b.a.a
{
    public static final ay aAi = new ay();
    public final int versionCode;
    public final String name;
    public final b aAj;
    public final String aAk;
    public final long aAl;

    /**
     * Package-private constructor keeps whatever version code it is given, unlike the public one
     * below, which fixes it at 1.
     */
    d(int versionCode, String name, b params, String origin, long timestamp)
    {
        this.versionCode = versionCode;
        this.name = name;
        aAj = params;
        aAk = origin;
        aAl = timestamp;
    }

    public d(String name, b params, String origin, long timestamp)
    {
        versionCode = 1;
        this.name = name;
        aAj = params;
        aAk = origin;
        aAl = timestamp;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The text lists origin, name and params only; the timestamp and version code are left out.
     */
    public String toString()
    {
        return (new StringBuilder()).append("origin=").append(aAk).append(",name=").append(name).append(",params=").append(aAj).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        ay.a(this, parcel, i);
    }

}
