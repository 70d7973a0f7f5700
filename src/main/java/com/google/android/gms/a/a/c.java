/*
 * Watchdog thread that starts itself when constructed and waits up to the given number of
 * milliseconds on a one-count latch. If cancel() counts the latch down first, the thread ends
 * quietly. On timeout or interrupt, it calls finish() on the held object and records that in the
 * flag that wh() reads.
 */
package com.google.android.gms.a.a;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the referenced client unless cancelled before the timeout elapses.
 */
class c extends Thread {
    CountDownLatch aoE;
    /**
     * A weak reference keeps the watchdog from holding the object alive; if it has been collected,
     * disconnect does nothing and the flag stays false.
     */
    private WeakReference aoC;
    private long aoD;
    boolean aoF;

    private void disconnect() {
        a connection = (a) aoC.get();
        if (connection != null) {
            connection.finish();
            aoF = true;
        }
    }

    public c(a connection, long timeoutMs) {
        aoC = new WeakReference(connection);
        this.aoD = timeoutMs;
        aoE = new CountDownLatch(1);
        aoF = false;
        start();
    }

    public void cancel() {
        aoE.countDown();
    }

    @Override
    public void run() {
        try {
            // await returns false only when the timeout ran out before cancel() was called.
            if (!aoE.await(aoD, TimeUnit.MILLISECONDS)) {
                disconnect();
            }
        } catch (InterruptedException e) {
            disconnect();
        }
    }

    public boolean wh() {
        return aoF;
    }
}
