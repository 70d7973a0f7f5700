/*
 * Immutable parcelable user attribute made of a name, timestamp, origin and a value. The Object
 * constructor stores the value in the one matching field among Long, Float and String and leaves
 * the other two null. getValue() reads the fields back in Long, Float, String order, and parceling
 * goes through ai.
 */
package com.google.android.gms.measurement.a;

import android.os.Parcel;

public class e
    implements com.google.android.gms.b.b.a.a
{
    public static final ai aAm = new ai();
    public final int versionCode;
    public final String name;
    public final long aAn;
    public final Long aAo;
    public final Float ayp;
    public final String ayn;
    public final String aAk;

    e(int versionCode, String name, long timestamp, Long longValue, Float floatValue, String stringValue, String origin)
    {
        this.versionCode = versionCode;
        this.name = name;
        aAn = timestamp;
        aAo = longValue;
        ayp = floatValue;
        ayn = stringValue;
        aAk = origin;
    }

    /**
     * Reuses the Object constructor with the aj builder's name, timestamp, value and origin, so
     * builder values get the same type check.
     */
    e(aj builder)
    {
        this(builder.mName, builder.aBu, builder.aBv, builder.awI);
    }

    e(String name, long timestamp, Object value, String origin)
    {
        com.google.android.gms.b.b.av.dI(name);
        versionCode = 1;
        this.name = name;
        aAn = timestamp;
        aAk = origin;
        // A null value leaves all three typed fields null, so getValue() later returns null.
        if (value == null)
        {
            aAo = null;
            ayp = null;
            ayn = null;
        } else
        if (value instanceof Long)
        {
            aAo = (Long)value;
            ayp = null;
            ayn = null;
        } else
        if (value instanceof Float)
        {
            aAo = null;
            ayp = (Float)value;
            ayn = null;
        } else
        if (value instanceof String)
        {
            aAo = null;
            ayp = null;
            ayn = (String)value;
        } else
        {
            // Any other type, for example Integer or Double, is rejected, so integral values must
            // be passed as Long.
            throw new IllegalArgumentException("User attribute given of un-supported type");
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * If more than one field is set, which only the seven-argument constructor allows, Long wins
     * over Float and Float wins over String.
     */
    public Object getValue()
    {
        if (aAo != null)
        {
            return aAo;
        }
        if (ayp != null)
        {
            return ayp;
        }
        if (ayn != null)
        {
            return ayn;
        } else
        {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        ai.a(this, parcel, i);
    }

}
