/*
 * Carries the outcome of one request back to its listener: run forwards the app id, response code,
 * any throwable and the body to bl.a on the thread where Dm().b runs it.
 */
package com.google.android.gms.measurement.a;

class bm implements Runnable {
    private final bl aCI;
    private final int aCJ;
    private final Throwable aCK;
    private final byte[] aCL;
    private final String aCM;

    bm(String appId, bl listener, int responseCode, Throwable throwable, byte[] responseBody) {
        com.google.android.gms.b.b.av.l(listener);
        this.aCI = listener;
        this.aCJ = responseCode;
        this.aCK = throwable;
        this.aCL = responseBody;
        this.aCM = appId;
    }

    @Override
    public void run() {
        this.aCI.a(this.aCM, this.aCJ, this.aCK, this.aCL);
    }
}
