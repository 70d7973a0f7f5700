/* Stand-in for com.google.android.gms.b.b.av, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): argument and state checks. Only
 * the members the files call. */
package com.google.android.gms.b.b;

import android.text.TextUtils;

public final class av {
    private av() {}

    /** Returns the reference, failing on null. */
    public static <T> T l(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T c(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** Returns the string, failing on null or empty. */
    public static String dI(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static void ar(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void a(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
