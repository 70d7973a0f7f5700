/*
 * Value holder for one hit. The constructor passes category and action to av.dI before storing
 * them and copies the parameter map. Every field except the one set by o(long) is final.
 */
package com.google.android.gms.analytics.b;

import com.google.android.gms.b.b.av;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a hit's time, two checked strings, a flag, an updatable time value and a parameter map.
 */
public class ae {
    private final String aqx;
    private final String aqw;
    private long aqz;
    private final Map apl;
    private final boolean aqy;
    private final long aqv;

    public ae(long timestamp, String category, String action, boolean newSession, long lastSent, Map params) {
        av.dI(category);
        av.dI(action);
        this.aqv = timestamp;
        this.aqw = category;
        this.aqx = action;
        this.aqy = newSession;
        this.aqz = lastSent;
        // Copying keeps later changes to the caller's map out of this hit; a null map becomes an
        // immutable empty map, so wK's result then rejects puts.
        if (params != null) {
            this.apl = new HashMap(params);
        } else {
            this.apl = Collections.emptyMap();
        }
    }

    /**
     * Only mutator; replaces the value that xT later returns.
     */
    public void o(long lastSent) {
        this.aqz = lastSent;
    }

    public Map wK() {
        return apl;
    }

    public long xP() {
        return aqv;
    }

    public String xQ() {
        return aqw;
    }

    public String xR() {
        return aqx;
    }

    public boolean xS() {
        return aqy;
    }

    public long xT() {
        return aqz;
    }
}
