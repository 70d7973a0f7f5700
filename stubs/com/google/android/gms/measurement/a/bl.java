/* Stand-in for com.google.android.gms.measurement.a.bl, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the listener of a
 * network request. Only the members the files call. */
package com.google.android.gms.measurement.a;

interface bl {
    void a(String appId, int responseCode, Throwable error, byte[] responseBody);
}
