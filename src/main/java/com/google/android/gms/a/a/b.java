/*
 * Immutable pair of an id string and a boolean flag; getId and wg return them unchanged.
 */
package com.google.android.gms.a.a;

/**
 * Holds an id together with a boolean flag.
 */
public final class b {
    private final String aoA;
    private final boolean aoB;

    public b(String id, boolean enabled) {
        this.aoA = id;
        this.aoB = enabled;
    }

    public String getId() {
        return aoA;
    }

    @Override
    public String toString() {
        // For id "x" and flag true this gives "{x}true"; a null id prints as "{null}".
        return "{" + aoA + "}" + aoB;
    }

    public boolean wg() {
        return aoB;
    }
}
