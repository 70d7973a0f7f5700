/* Stand-in for com.google.android.gms.measurement.a.bu, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): a persisted long
 * setting. Only the members the files call. */
package com.google.android.gms.measurement.a;

class bu {
    private final br prefs;
    private final String key;
    private final long defaultValue;

    bu(br prefs, String key, long defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    long get() {
        return prefs.ED().getLong(key, defaultValue);
    }

    void set(long value) {
        prefs.ED().edit().putLong(key, value).apply();
    }
}
