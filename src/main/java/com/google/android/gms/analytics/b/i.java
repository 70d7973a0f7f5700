/*
 * Static logging front end whose volatile tracker is set to a bc when the class loads. d() hands
 * the message to j.wS() when that returns an instance, otherwise builds text only if level 3 is
 * enabled, and then passes the message to the tracker's df.
 */
package com.google.android.gms.analytics.b;

public class i {
    private static volatile com.google.android.gms.analytics.i apt;

    public static void a(com.google.android.gms.analytics.i tracker) {
        apt = tracker;
    }

    public static void d(String message, Object value) {
        j instance = j.wS();
        if(instance != null) {
            instance.i(message, value);
        } else if(gR(3)) {
            String text;

            if (value != null) {
                text = message + ":" + value;
            }

            text = (String)bj.arG.get();
        }

        // Runs whether or not j handled the message, so both can receive it.
        com.google.android.gms.analytics.i tracker = i.apt;
        if(tracker != null) {
            tracker.df(message);
        }

    }

    /**
     * True only when a tracker is set and its wr() level is at most level; with no tracker, no
     * level passes.
     */
    public static boolean gR(int level) {
        return wp() != null && wp().wr() <= level;
    }

    public static com.google.android.gms.analytics.i wp() {
        return apt;
    }

    static {
        a(new bc());
    }
}
