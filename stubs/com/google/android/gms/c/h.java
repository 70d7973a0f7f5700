/* Stand-in for com.google.android.gms.c.h, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a named flag value with its
 * default. Only the members the files call. */
package com.google.android.gms.c;

public class h {
    /** The flag's name would key the flag store, which this build has none of. */
    private final Object defaultValue;

    private h(String name, Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static h a(String name, Float defaultValue) {
        return new h(name, defaultValue);
    }

    public static h a(String name, Integer defaultValue) {
        return new h(name, defaultValue);
    }

    public static h a(String name, Long defaultValue) {
        return new h(name, defaultValue);
    }

    public static h J(String name, String defaultValue) {
        return new h(name, defaultValue);
    }

    public static h p(String name, boolean defaultValue) {
        return new h(name, Boolean.valueOf(defaultValue));
    }

    /** Whether a flag store was set up: none is here. */
    public static boolean isInitialized() {
        return false;
    }

    /** The flag's value; with no store, its default. */
    public Object AM() {
        return defaultValue;
    }
}
