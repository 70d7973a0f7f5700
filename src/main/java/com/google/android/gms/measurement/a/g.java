/*
 * Factory that builds the shared cb container from an application Context and creates each
 * component for that container. Every creation method takes the container and returns a new
 * instance, except l(), which returns the object from c.q.AO() and ignores its argument.
 */
package com.google.android.gms.measurement.a;

import android.content.Context;

import com.google.android.gms.measurement.a_2;
import com.google.android.gms.measurement.analytics.AnalyticsEngine;

class g
{
    final Context mContext;

    g(Context context)
    {
        com.google.android.gms.b.b.av.l(context);
        // Keeps the application context rather than the Context passed in, so the factory does not
        // hold on to a shorter-lived context such as an Activity.
        context = context.getApplicationContext();
        com.google.android.gms.b.b.av.l(context);
        mContext = context;
    }

    /**
     * Each call creates a new container and passes this factory to it.
     */
    public cb CX()
    {
        return new cb(this);
    }

    an a(cb services)
    {
        return new an(services);
    }

    br b(cb services)
    {
        return new br(services);
    }

    bg c(cb services)
    {
        return new bg(services);
    }

    bx d(cb services)
    {
        return new bx(services);
    }

    y e(cb services)
    {
        return new y(services);
    }

    bw f(cb services)
    {
        return new bw(services);
    }

    a_2 g(cb services)
    {
        return new a_2(services);
    }

    h h(cb services)
    {
        return new h(services);
    }

    ak i(cb services)
    {
        return new ak(services);
    }

    ao j(cb services)
    {
        return new ao(services);
    }

    bj k(cb services)
    {
        return new bj(services);
    }

    /**
     * No new object is built here: the argument is unused, and the result of c.q.AO() is returned.
     */
    com.google.android.gms.c.p l(cb services)
    {
        return com.google.android.gms.c.q.AO();
    }

    m m(cb services)
    {
        return new m(services);
    }

    AnalyticsEngine n(cb services)
    {
        return new AnalyticsEngine(services);
    }

    be o(cb services)
    {
        return new be(services);
    }

    bo p(cb services)
    {
        return new bo(services);
    }

    ah q(cb services)
    {
        return new ah(services);
    }

    am r(cb services)
    {
        return new am(services);
    }
}
