/*
 * Holds one typed configuration flag: an entry built through h from a name and a default, plus a
 * local value to use when that entry cannot be read. The static factories build instances for
 * String, float, long, boolean and int, and get() chooses among a set override, the local value
 * and the entry's value.
 */
package com.google.android.gms.analytics.b;

import com.google.android.gms.b.b.av;
import com.google.android.gms.c.h;

public final class bk {
    private Object asx;
    private final h asw;
    private final Object asv;

    private bk(h flagEntry, Object defaultValue) {
        av.l(flagEntry);
        this.asw = flagEntry;
        this.asv = defaultValue;
    }

    static bk I(String name, String value) {
        return j(name, value, value);
    }

    static bk a(String name, float value) {
        return a(name, value, value);
    }

    static bk a(String name, float value, float defaultValue) {
        // The second argument becomes the local value that get() falls back to, and the third
        // seeds the h entry; the two-argument overloads pass one value for both.
        return new bk(h.a(name, Float.valueOf(defaultValue)), Float.valueOf(value));
    }

    static bk a(String name, long value, long defaultValue) {
        return new bk(h.a(name, Long.valueOf(defaultValue)), Long.valueOf(value));
    }

    static bk b(String name, long value) {
        return a(name, value, value);
    }

    static bk b(String name, boolean value, boolean defaultValue) {
        return new bk(h.p(name, defaultValue), Boolean.valueOf(value));
    }

    static bk j(String name, String value, String defaultValue) {
        return new bk(h.J(name, defaultValue), value);
    }

    static bk l(String name, int value, int defaultValue) {
        return new bk(h.a(name, Integer.valueOf(defaultValue)), Integer.valueOf(value));
    }

    static bk n(String name, boolean value) {
        return b(name, value, value);
    }

    static bk w(String name, int value) {
        return l(name, value, value);
    }

    // Falls back to the local default unless the flag store is enabled and initialized.
    public Object get() {
        // A non-null asx wins; otherwise h is read only when e.aty is true and h is initialized.
        // Example: with asx null and e.aty false, w("x", 5) returns 5 without reading h.
        return this.asx != null?this.asx:(!com.google.android.gms.b.b.e.aty?this.asv:(h.isInitialized()?this.asw.AM():this.asv));
    }
}
