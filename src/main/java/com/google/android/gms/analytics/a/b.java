/*
 * Holds a parameter map; ws returns a shallow copy, and toString passes k.c a view in which one
 * leading "&" is stripped from each key.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.measurement.k;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class b {
    Map aoX = new HashMap();

    @Override
    public String toString() {
        Map params = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) aoX.entrySet()) {
            if (((String) entry.getKey()).startsWith("&")) {
                // Key "&cd" becomes "cd"; if both "&cd" and "cd" exist, the one iterated later
                // wins, and HashMap order is unspecified.
                params.put(((String) entry.getKey()).substring(1), entry.getValue());
            } else {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return k.c(params);
    }

    public Map ws() {
        return new HashMap(aoX);
    }
}
