package com.google.android.gms.analytics.b;

/**
 * Hands the service to the connection owner if it has not connected in the meantime.
 */
class ai implements Runnable {
    final ah aqI;
    final f aqH;

    /**
     * Create the task.
     * @param connection whose owner is checked.
     * @param request passed on when not yet connected.
     */
    ai(ah connection, f request) {
        this.aqI = connection;
        this.aqH = request;
    }

    /**
     * Logs and passes on the request unless already connected.
     */
    @Override
    public void run() {
        // Checked when the task runs, not when it is queued, since the connection may complete in
        // between.
        if (!aqI.aqE.isConnected()) {
            aqI.aqE.dr("Connected to service after a timeout");
            aqI.aqE.a(aqH);
        }
    }
}
