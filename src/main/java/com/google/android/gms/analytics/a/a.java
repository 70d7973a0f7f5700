/*
 * Holds a key-value map; dg returns a new map in which each key gains the given prefix, leaving
 * the stored map unchanged.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.measurement.k;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class a {
    Map aoX;

    public a() {
        aoX = new HashMap();
    }

    public Map dg(String prefix) {
        Map params = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) aoX.entrySet()) {
            // With prefix "pr1", key "nm" becomes "pr1nm"; a key that is not a String throws
            // ClassCastException.
            params.put(prefix + ((String) entry.getKey()), entry.getValue());
        }
        return params;
    }

    @Override
    public String toString() {
        return k.c(aoX);
    }
}
