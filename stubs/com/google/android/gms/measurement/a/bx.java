/* Stand-in for com.google.android.gms.measurement.a.bx, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the scheduler with a
 * worker thread and a network thread. Only the members the files call. */
package com.google.android.gms.measurement.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class bx extends cp {
    private volatile Thread worker;
    private volatile Thread network;
    private final ExecutorService workerQueue = Executors.newSingleThreadExecutor(task -> worker = daemon(task, "Measurement Worker"));
    private final ExecutorService networkQueue = Executors.newSingleThreadExecutor(task -> network = daemon(task, "Measurement Network"));

    bx(cb services) {
        super(services);
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    /** Runs the task on the worker thread. */
    public void b(Runnable task) {
        workerQueue.execute(task);
    }

    /** Runs the task on the network thread. */
    public void c(Runnable task) {
        networkQueue.execute(task);
    }

    @Override
    public void Dc() {
        if (Thread.currentThread() != network) {
            throw new IllegalStateException("Call expected from network thread");
        }
    }

    @Override
    public void xx() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    @Override
    protected void wt() {
    }
}
