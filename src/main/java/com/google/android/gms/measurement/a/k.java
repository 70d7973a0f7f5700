/*
 * Deferred call to h.a that captures a name, an origin, an untyped value and a timestamp at
 * construction. run() passes them in the order the constructor received them.
 */
package com.google.android.gms.measurement.a;

class k
    implements Runnable
{
    final h aAK;
    final String aAL;
    final String aAM;
    final Object aAR;
    final long aAN;

    k(h controller, String eventName, String eventOrigin, Object value, long timestamp)
    {
        aAK = controller;
        aAL = eventName;
        aAM = eventOrigin;
        aAR = value;
        aAN = timestamp;
    }

    public void run()
    {
        aAK.a(aAL, aAM, aAR, aAN);
    }
}
