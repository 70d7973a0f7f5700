/*
 * Deferred call to h.b that captures an event's name, origin, timestamp, params, internal flag and
 * app id at construction. run() passes them on in that same order.
 */
package com.google.android.gms.measurement.a;

import android.os.Bundle;

class j
    implements Runnable
{
    final h aAK;
    final String aAL;
    final String aAM;
    final long aAN;
    /**
     * The Bundle is held by reference, so any changes made to it before run() are seen by h.b.
     */
    final Bundle aAO;
    final boolean aAP;
    final String aAQ;

    j(h controller, String eventName, String eventOrigin, long timestamp, Bundle params, boolean isInternal, String appId)
    {
        aAK = controller;
        aAL = eventName;
        aAM = eventOrigin;
        aAN = timestamp;
        aAO = params;
        aAP = isInternal;
        aAQ = appId;
    }

    public void run()
    {
        aAK.b(aAL, aAM, aAN, aAO, aAP, aAQ);
    }
}
