/*
 * Plain data holder implementing ay: three nullable strings and two ints, each with a presence
 * check and a getter.
 */
package com.google.android.gms.analytics.b;

public class d implements ay {
    public String apg;
    public String aph;
    public String api;
    /**
     * Both ints start at -1 to mean unset; wF counts any non-negative apj as set.
     */
    public int apj = -1;
    public int apk = -1;

    public String wA() {
        return this.apg;
    }

    public boolean wB() {
        return this.aph != null;
    }

    public String wC() {
        return this.aph;
    }

    public boolean wD() {
        return this.api != null;
    }

    public String wE() {
        return this.api;
    }

    public boolean wF() {
        return this.apj >= 0;
    }

    public int wG() {
        return this.apj;
    }

    public boolean wH() {
        return this.apk != -1;
    }

    /**
     * Only 1 reads as true, so 0 or 2 return false here while wH still reports them as set.
     */
    public boolean wI() {
        return this.apk == 1;
    }

    public boolean wz() {
        return this.apg != null;
    }
}
