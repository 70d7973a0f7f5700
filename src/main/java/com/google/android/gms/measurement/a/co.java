/*
 * Base class for components that keep a reference to the shared cb container and forward each
 * accessor to it. Subclasses can reach sibling components, the Context and the c.p object returned
 * by xy() without holding those references themselves.
 */
package com.google.android.gms.measurement.a;

import android.content.Context;

import com.google.android.gms.measurement.analytics.AnalyticsEngine;

class co
{
    protected final cb azU;

    co(cb services)
    {
        com.google.android.gms.b.b.av.l(services);
        this.azU = services;
    }

    public bg CD()
    {
        return azU.CD();
    }

    /**
     * Dc() and xx() go through the Dm() component rather than to the container directly, unlike
     * the other accessors here.
     */
    public void Dc()
    {
        azU.Dm().Dc();
    }

    public am Dd()
    {
        return azU.Dd();
    }

    public h De()
    {
        return azU.De();
    }

    public be Df()
    {
        return azU.Df();
    }

    public AnalyticsEngine Dg()
    {
        return azU.Dg();
    }

    public m Dh()
    {
        return azU.Dh();
    }

    public ao Di()
    {
        return azU.Di();
    }

    public ak Dj()
    {
        return azU.Dj();
    }

    public bw Dk()
    {
        return azU.Dk();
    }

    public y Dl()
    {
        return azU.Dl();
    }

    public bx Dm()
    {
        return azU.Dm();
    }

    public br Dn()
    {
        return azU.Dn();
    }

    public an Do()
    {
        return azU.Do();
    }

    public Context getContext()
    {
        return azU.getContext();
    }

    /**
     * xw() is forwarded to the container itself, while xx() below is routed through Dm().
     */
    public void xw()
    {
        azU.xw();
    }

    public void xx()
    {
        azU.Dm().xx();
    }

    public com.google.android.gms.c.p xy()
    {
        return azU.xy();
    }
}
