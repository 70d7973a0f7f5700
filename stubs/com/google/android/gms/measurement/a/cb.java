/* Stand-in for com.google.android.gms.measurement.a.cb, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the services hub
 * that builds each component with the factory g and hands it out. Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.content.Context;

import com.google.android.gms.measurement.analytics.AnalyticsEngine;

import java.util.ArrayList;
import java.util.List;

public class cb {
    private final Context context;
    private final List components = new ArrayList();
    private final com.google.android.gms.c.p clock;
    private final an config;
    private final bg logger;
    private final bx scheduler;
    private final br persistedConfig;
    private final bj network;
    private final ak utils;
    private final h controller;
    private final AnalyticsEngine engine;
    private final am am;
    private final ao ao;
    private final be be;
    private final bw bw;
    private final m m;
    private final y y;
    private boolean initialized;

    /** Builds the components, config and logger first since the others read them while built, then initializes each. */
    cb(g factory) {
        com.google.android.gms.b.b.av.l(factory);
        context = factory.mContext;
        clock = factory.l(this);
        config = factory.a(this);
        logger = factory.c(this);
        scheduler = factory.d(this);
        persistedConfig = factory.b(this);
        network = factory.k(this);
        utils = factory.i(this);
        controller = factory.h(this);
        engine = factory.n(this);
        am = factory.r(this);
        ao = factory.j(this);
        be = factory.o(this);
        bw = factory.f(this);
        m = factory.m(this);
        y = factory.e(this);
        for (Object component : components) {
            ((cp) component).wk();
        }
        initialized = true;
    }

    /** Each initializing component registers itself while it is built. */
    void b(cp component) {
        components.add(component);
    }

    /** Called by each component once it has initialized; the hub keeps no count. */
    void EV() {
    }

    /** The network state changed; the upload engine that would act on it is not in the files. */
    void ao(boolean connected) {
    }

    public Context getContext() {
        return context;
    }

    public void xF() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /** What this check guards can't be read off the files, and nothing calls it. */
    public void xw() {
    }

    public void xx() {
        Dm().xx();
    }

    public com.google.android.gms.c.p xy() {
        return clock;
    }

    public bg CD() {
        return logger;
    }

    public am Dd() {
        return am;
    }

    public h De() {
        return controller;
    }

    public be Df() {
        return be;
    }

    public AnalyticsEngine Dg() {
        return engine;
    }

    public m Dh() {
        return m;
    }

    public ao Di() {
        return ao;
    }

    public ak Dj() {
        return utils;
    }

    public bw Dk() {
        return bw;
    }

    public y Dl() {
        return y;
    }

    public bx Dm() {
        return scheduler;
    }

    /** The scheduler, null while the hub is still building it. */
    public bx EK() {
        return scheduler;
    }

    public br Dn() {
        return persistedConfig;
    }

    public an Do() {
        return config;
    }

    public bj EL() {
        return network;
    }
}
