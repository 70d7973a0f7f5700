/* Stand-in for com.google.android.gms.measurement.a.bv, a missing class of an outside analytics
 * library (no registry serves that library, and none under obfuscated names): the persisted health
 * monitor that counts queued error and warning lines. Only the members the files call. */
package com.google.android.gms.measurement.a;

import android.content.SharedPreferences;
import android.util.Pair;

class bv {
    private final br prefs;
    private final String key;
    private final long window;

    bv(br prefs, String key, long window) {
        this.prefs = prefs;
        this.key = key;
        this.window = window;
    }

    /** Counts one line and keeps it as the sample; the count starts over once the window has passed. */
    void dk(String line) {
        SharedPreferences preferences = prefs.ED();
        long now = prefs.xy().currentTimeMillis();
        long start = preferences.getLong(key + ".start", 0);
        long count = preferences.getLong(key + ".count", 0);
        if (start == 0 || now - start >= window) {
            start = now;
            count = 0;
        }
        preferences.edit().putLong(key + ".start", start).putLong(key + ".count", count + 1).putString(key + ".value", line).apply();
    }

    /** The sample line and the count of the current window, or null when none was counted. */
    Pair xk() {
        SharedPreferences preferences = prefs.ED();
        String sample = preferences.getString(key + ".value", null);
        return sample == null ? null : new Pair(sample, Long.valueOf(preferences.getLong(key + ".count", 0)));
    }
}
