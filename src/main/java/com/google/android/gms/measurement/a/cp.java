/*
 * Adds a one-time initialization lifecycle to co. wk() runs the subclass hook wt(), calls EV() on
 * the container, and then marks the component initialized. xF() lets subclasses throw when they
 * are used before that.
 */
package com.google.android.gms.measurement.a;

public abstract class cp extends co
{
    private boolean aEx;
    private boolean aqb;
    private boolean aqc;

    protected cp(cb services)
    {
        super(services);
        // Registers the component with the container inside the base constructor, before any
        // subclass constructor body has run.
        services.b(this);
    }

    boolean EX()
    {
        return aEx;
    }

    boolean isInitialized()
    {
        return aqb && !aqc;
    }

    public final void wk()
    {
        if (aqb)
        {
            throw new IllegalStateException("Can't initialize twice");
        }
        wt();
        azU.EV();
        // The flag is set only after wt() and EV() return, so if either throws, wk() can be called
        // again.
        aqb = true;
    }

    protected abstract void wt();

    protected void xF()
    {
        if (!isInitialized())
        {
            throw new IllegalStateException("Not initialized");
        }
    }
}
