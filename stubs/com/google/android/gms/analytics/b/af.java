/* Stand-in for com.google.android.gms.analytics.b.af, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): a task run by a job.
 * Only the members the files call. */
package com.google.android.gms.analytics.b;

interface af {
    void xV();
}
