/*
 * Runs on the scheduler as the deferred step of bg.b. It stores the finished record through the
 * health monitor's dk when persisted config is initialized and not shut down, and otherwise
 * reports the failure through i.
 */
package com.google.android.gms.measurement.a;

class bh implements Runnable {
    final bg aCE;
    final String aCD;

    bh(bg clientLogger, String message) {
        this.aCE = clientLogger;
        this.aCD = message;
    }

    @Override
    public void run() {
        br config = this.aCE.azU.Dn();
        if (config.isInitialized() && !config.EX()) {
            config.aDd.dk(this.aCD);
        } else {
            this.aCE.i(6, "Persisted config not initialized . Not logging error/warn.");
        }
    }
}
