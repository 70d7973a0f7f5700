/*
 * Copies the stored map with each key prefixed in dg, while toString hands the unprefixed map to
 * k.c.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.measurement.k;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class c {
    Map aoX = new HashMap();

    public Map dg(String prefix) {
        Map params = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) aoX.entrySet()) {
            // An empty stored map yields an empty result; keys must be Strings or the cast fails.
            params.put(prefix + ((String) entry.getKey()), entry.getValue());
        }
        return params;
    }

    @Override
    public String toString() {
        return k.c(aoX);
    }
}
