/*
 * Handler that logs a failed job's throwable through the object returned by the job's xI(),
 * skipping logging when that is null.
 */
package com.google.android.gms.analytics.b;

class ac implements Thread.UncaughtExceptionHandler {
    final ab aqs;

    ac(ab job) {
        this.aqs = job;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        j debug = aqs.xI();
        if (debug != null) {
            debug.i("Job execution failed", e);
        }
    }
}
