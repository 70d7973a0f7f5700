/*
 * Mutable in-memory state for one app package: identifiers such as the app id, app instance id and
 * app version, plus counters and timestamps for opens, days, weeks, hours, sessions and a bundle
 * index. Every getter and setter, and the constructor, first calls azU.xx(). Each setter ORs into
 * the aAD dirty flag when the new value differs from the stored one, so a caller can tell whether
 * anything changed since the last CF().
 */
package com.google.android.gms.measurement.a;

import android.text.TextUtils;

class f
{
    private final cb azU;
    private final String awI;
    private String aAp;
    private String aAq;
    private String aAr;
    private long aAt;
    private long aAu;
    private String aAv;
    private long aAw;
    private long aAx;
    private long aAs;
    private long aAE;
    private long aAF;
    private long aAz;
    private long aAA;
    private long aAB;
    private long aAC;
    // Set whenever a stored value changes; cleared by CF()
    private boolean aAD;
    private boolean aAy;
    private String aph;

    f(cb services, String packageName)
    {
        com.google.android.gms.b.b.av.l(services);
        com.google.android.gms.b.b.av.dI(packageName);
        azU = services;
        awI = packageName;
        services.xx();
    }

    public String AZ()
    {
        azU.xx();
        return awI;
    }

    public void C(long lastOpenTime)
    {
        azU.xx();
        // The OR-assignment keeps aAD raised once any setter has changed a value; storing an equal
        // value later does not lower it, and only CF() does.
        aAD |= lastOpenTime != aAt;
        aAt = lastOpenTime;
    }

    public void CF()
    {
        azU.xx();
        aAD = false;
    }

    public String CG()
    {
        azU.xx();
        return aAp;
    }

    public String CH()
    {
        azU.xx();
        return aAq;
    }

    public String CI()
    {
        azU.xx();
        return aAr;
    }

    public long CJ()
    {
        azU.xx();
        return aAt;
    }

    public long CK()
    {
        azU.xx();
        return aAu;
    }

    public String CL()
    {
        azU.xx();
        return aAv;
    }

    public long CM()
    {
        azU.xx();
        return aAw;
    }

    public long CN()
    {
        azU.xx();
        return aAx;
    }

    public boolean CO()
    {
        azU.xx();
        return aAy;
    }

    public long CP()
    {
        azU.xx();
        return aAs;
    }

    public long CQ()
    {
        azU.xx();
        return aAE;
    }

    public long CR()
    {
        azU.xx();
        return aAF;
    }

    public void CS()
    {
        azU.xx();
        // Example: an aAs of 2147483647 gives 2147483648, which is above the int maximum, so a
        // warning is logged and the index restarts at 0. An aAs of 5 simply becomes 6.
        long index = aAs + 1L;
        // Wrap around to zero once the index no longer fits in an int
        if (index > 0x7fffffffL)
        {
            azU.CD().Eu().fi("Bundle index overflow");
            index = 0L;
        }
        // Unlike the other setters, the dirty flag is raised unconditionally here, without
        // comparing old and new values.
        aAD = true;
        aAs = index;
    }

    public long CT()
    {
        azU.xx();
        return aAz;
    }

    public long CU()
    {
        azU.xx();
        return aAA;
    }

    public long CV()
    {
        azU.xx();
        return aAB;
    }

    public long CW()
    {
        azU.xx();
        return aAC;
    }

    public void D(long firstDayTime)
    {
        azU.xx();
        aAD |= firstDayTime != aAu;
        aAu = firstDayTime;
    }

    public void E(long dayCount)
    {
        azU.xx();
        aAD |= dayCount != aAw;
        aAw = dayCount;
    }

    public void F(long weekCount)
    {
        azU.xx();
        aAD |= weekCount != aAx;
        aAx = weekCount;
    }

    public void G(long bundleIndex)
    {
        com.google.android.gms.b.b.av.ar(bundleIndex >= 0L);
        azU.xx();
        // The comparison uses the value after the check above, so the dirty flag reflects only
        // indexes that were accepted.
        aAD |= aAs != bundleIndex;
        aAs = bundleIndex;
    }

    public void H(long sessionStartTime)
    {
        azU.xx();
        aAD |= sessionStartTime != aAE;
        aAE = sessionStartTime;
    }

    public void I(long sessionEndTime)
    {
        azU.xx();
        aAD |= sessionEndTime != aAF;
        aAF = sessionEndTime;
    }

    public void J(long hourCount)
    {
        azU.xx();
        aAD |= hourCount != aAz;
        aAz = hourCount;
    }

    public void K(long firstOpenTime)
    {
        azU.xx();
        aAD |= firstOpenTime != aAA;
        aAA = firstOpenTime;
    }

    public void L(long eventTime)
    {
        azU.xx();
        aAD |= eventTime != aAB;
        aAB = eventTime;
    }

    public void M(long deepLinkTime)
    {
        azU.xx();
        aAD |= deepLinkTime != aAC;
        aAC = deepLinkTime;
    }

    public void aA(boolean enabledFlag)
    {
        azU.xx();
        aAD |= enabledFlag != aAy;
        aAy = enabledFlag;
    }

    public void eG(String gmpAppId)
    {
        azU.xx();
        // The dirty flag takes the result of ak.K on the old and new strings, rather than a
        // reference comparison.
        aAD |= ak.K(aAp, gmpAppId);
        aAp = gmpAppId;
    }

    public void eH(String appInstanceId)
    {
        azU.xx();
        // An empty instance id is normalized to null before comparing and storing, so the empty
        // string and null are stored alike.
        if (TextUtils.isEmpty(appInstanceId))
        {
            appInstanceId = null;
        }
        aAD |= ak.K(aAq, appInstanceId);
        aAq = appInstanceId;
    }

    public void eI(String firebaseInstanceId)
    {
        azU.xx();
        aAD |= ak.K(aAr, firebaseInstanceId);
        aAr = firebaseInstanceId;
    }

    public void eJ(String appVersion)
    {
        azU.xx();
        aAD |= ak.K(aAv, appVersion);
        aAv = appVersion;
    }

    public void ed(String appId)
    {
        azU.xx();
        aAD |= ak.K(aph, appId);
        aph = appId;
    }

    public String wC()
    {
        azU.xx();
        return aph;
    }
}
