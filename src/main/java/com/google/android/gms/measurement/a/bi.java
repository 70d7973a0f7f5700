/*
 * Logging handle bound to one priority and two skip flags. Its four methods differ only in how
 * many of the three argument slots they fill; the rest are padded with null, which bg.a renders as
 * nothing.
 */
package com.google.android.gms.measurement.a;

public class bi {
    final bg aCE;
    private final int aCF;
    private final boolean aCG;
    private final boolean aCH;

    /**
     * By position, the third argument arrives at bg.a as skipRemote and the fourth as skipLocal,
     * whatever the parameter names say.
     */
    bi(bg clientLogger, int level, boolean skipLocal, boolean skipRemote) {
        this.aCE = clientLogger;
        this.aCF = level;
        this.aCG = skipLocal;
        this.aCH = skipRemote;
    }

    public void d(String message, Object value1, Object value2, Object value3) {
        this.aCE.a(this.aCF, this.aCG, this.aCH, message, value1, value2, value3);
    }

    public void e(String message, Object value1, Object value2) {
        this.aCE.a(this.aCF, this.aCG, this.aCH, message, value1, value2, null);
    }

    public void fi(String message) {
        this.aCE.a(this.aCF, this.aCG, this.aCH, message, null, null, null);
    }

    public void o(String message, Object value) {
        this.aCE.a(this.aCF, this.aCG, this.aCH, message, value, null, null);
    }
}
