/* Stand-in for com.google.android.gms.measurement.a.bt, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): a persisted boolean
 * setting. Only the members the files call. */
package com.google.android.gms.measurement.a;

class bt {
    final br prefs;
    final String key;
    final boolean defaultValue;

    bt(br prefs, String key, boolean defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
