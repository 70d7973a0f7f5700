/*
 * Runs on Dm's worker to hand a changed connectivity state from bo to cb.ao.
 */
package com.google.android.gms.measurement.a;

class bp implements Runnable {
    final bo aCT;
    final boolean aCS;

    bp(bo receiverHelper, boolean isConnected) {
        this.aCT = receiverHelper;
        this.aCS = isConnected;
    }

    @Override
    public void run() {
        this.aCT.azU.ao(this.aCS);
    }
}
