/*
 * Collects logging for the measurement code and splits each call into two paths. The nine bi
 * handles built in the constructor each fix a priority and two skip flags, and every handle call
 * lands in a(level, ...). That method passes a readable line to i when gR reports that the
 * platform log tag aCs allows the level. For priority 5 and above it also builds a masked, compact
 * record in b and queues it on the scheduler as a bh task, which stores it in the persisted
 * config's health monitor. Formatting is shared: a joins a message with up to three arguments, and
 * c renders each argument.
 */
package com.google.android.gms.measurement.a;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.measurement.a_2;

public class bg extends cp {
    private final char aCt;
    // Loggers by priority: 6 error, 5 warn, 4 info, 3 debug, 2 verbose.
    private final bi aCu;
    private final bi aCx;
    private final bi aCA;
    private final bi aCB;
    private final bi aCC;
    private final bi aCw;
    private final bi aCy;
    private final bi aCz;
    private final bi aCv;
    /**
     * Tag handed to Log.isLoggable in gR; taken once from config at construction.
     */
    private final String aCs = Do().DB();
    /**
     * Value read once from config and written after the prefix character into every stored record.
     */
    private final long aAw = Do().CM();

    bg(cb services) {
        super(services);
        // The prefix character encodes two config flags: yB picks upper or lower case and yA picks
        // P over C, so the result is one of P, C, p or c.
        if (Do().yB()) {
            this.aCt = Do().yA() ? 'P' : 'C';
        } else {
            this.aCt = Do().yA() ? 'p' : 'c';
        }
        this.aCu = new bi(this, 6, false, false);
        // The third argument reaches a as skipRemote, so this error handle only stores records and
        // never reaches i. The next handle sets the fourth argument, which reaches a as skipLocal,
        // so it only reaches i.
        this.aCv = new bi(this, 6, true, false);
        this.aCw = new bi(this, 6, false, true);
        this.aCx = new bi(this, 5, false, false);
        this.aCy = new bi(this, 5, true, false);
        this.aCz = new bi(this, 5, false, true);
        this.aCA = new bi(this, 4, false, false);
        this.aCB = new bi(this, 3, false, false);
        this.aCC = new bi(this, 2, false, false);
    }

    /**
     * Empty parts are dropped with their separators. For example, message "Upload failed" with
     * args 503, null, "x" and no masking gives "Upload failed: 503, x". With an empty message, the
     * first argument starts the string with no leading separator.
     */
    static String a(boolean excludeStackTrace, String message, Object arg0, Object arg1, Object arg2) {
        if (message == null) {
            message = "";
        }
        String formatArg0 = c(excludeStackTrace, arg0);
        String formatArg1 = c(excludeStackTrace, arg1);
        String formatArg2 = c(excludeStackTrace, arg2);
        StringBuilder stringBuilder = new StringBuilder();
        String separator = "";
        if (!TextUtils.isEmpty(message)) {
            stringBuilder.append(message);
            separator = ": ";
        }
        if (!TextUtils.isEmpty(formatArg0)) {
            stringBuilder.append(separator);
            stringBuilder.append(formatArg0);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formatArg1)) {
            stringBuilder.append(separator);
            stringBuilder.append(formatArg1);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formatArg2)) {
            stringBuilder.append(separator);
            stringBuilder.append(formatArg2);
        }
        return stringBuilder.toString();
    }

    // With excludeStackTrace set, numbers are reduced to their magnitude range and other values masked.
    static String c(boolean excludeStackTrace, Object arg) {
        if (arg == null) {
            return "";
        }
        if (arg instanceof Integer) {
            // Integers are widened so both integral types share the Long branch below.
            arg = Long.valueOf((long) ((Integer) arg).intValue());
        }
        if (arg instanceof Long) {
            if (!excludeStackTrace) {
                return String.valueOf(arg);
            }
            // Magnitudes under 100 stay exact even when masking.
            if (Math.abs(((Long) arg).longValue()) < 100) {
                return String.valueOf(arg);
            }
            String sign;
            if (String.valueOf(arg).charAt(0) == '-') {
                sign = "-";
            } else {
                sign = "";
            }
            String digits = String.valueOf(Math.abs(((Long) arg).longValue()));
            long lowerBound = Math.round(Math.pow(10.0d, (double) (digits.length() - 1)));
            // Masked numbers become their decimal range. For example, 4321 has 4 digits, so the
            // range runs from 10^3 to 10^4 - 1 and prints as "1000...9999"; -4321 prints as
            // "-1000...-9999". The sign is read from the string form.
            return new StringBuilder(((String.valueOf(sign).length() + 43) + String.valueOf(digits).length()) + String.valueOf(sign).length()).append(sign).append(lowerBound).append("...").append(sign).append(Math.round(Math.pow(10.0d, (double) digits.length()) - 1.0d)).toString();
        } else if (arg instanceof Boolean) {
            return String.valueOf(arg);
        } else {
            // Throwables are never masked. The result keeps toString plus the first non-native
            // stack frame whose class sits in the package of a_2 or of cb, and the scan stops at
            // that match; with no match, only toString is kept.
            if (arg instanceof Throwable) {
                Throwable throwable = (Throwable) arg;
                StringBuilder stringBuilder = new StringBuilder(throwable.toString());
                String measurementPackage = fh(a_2.class.getCanonicalName());
                String servicesPackage = fh(cb.class.getCanonicalName());
                for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                    if (!stackTraceElement.isNativeMethod()) {
                        String className = stackTraceElement.getClassName();
                        if (className != null) {
                            className = fh(className);
                            if (className.equals(measurementPackage) || className.equals(servicesPackage)) {
                                stringBuilder.append(": ");
                                stringBuilder.append(stackTraceElement);
                                break;
                            }
                        }
                    }
                }
                return stringBuilder.toString();
            } else if (excludeStackTrace) {
                // Every other object, strings included, is replaced by "-" in masked output.
                return "-";
            } else {
                return String.valueOf(arg);
            }
        }
    }

    // Drops the last dot-separated segment, leaving the package of a class name.
    private static String fh(String classNamePrefix) {
        if (TextUtils.isEmpty(classNamePrefix)) {
            return "";
        }
        // 46 is '.', so "com.x.Foo" yields "com.x"; a name without a dot is returned whole.
        int lastIndexOf = classNamePrefix.lastIndexOf(46);
        return lastIndexOf != -1 ? classNamePrefix.substring(0, lastIndexOf) : classNamePrefix;
    }

    public String EA() {
        // Joins the health monitor pair as "second:first", or returns null when xk yields no pair.
        Pair pair = Dn().aDd.xk();
        return pair == null ? null : pair.second + ":" + ((String) pair.first);
    }

    public bi Et() {
        return this.aCu;
    }

    public bi Eu() {
        return this.aCx;
    }

    public bi Ev() {
        return this.aCy;
    }

    public bi Ew() {
        return this.aCz;
    }

    public bi Ex() {
        return this.aCA;
    }

    public bi Ey() {
        return this.aCB;
    }

    public bi Ez() {
        return this.aCC;
    }

    protected void a(int level, boolean skipRemote, boolean skipLocal, String message, Object arg0, Object arg1, Object arg2) {
        // The readable path is gated by the platform log level. The stored path runs only for
        // levels 5 and 6 among the handles built here, so info, debug and verbose are never
        // stored.
        if (!skipRemote && gR(level)) {
            i(level, a(false, message, arg0, arg1, arg2));
        }
        if (!skipLocal && level >= 5) {
            b(level, message, arg0, arg1, arg2);
        }
    }

    public void b(int level, String message, Object arg0, Object arg1, Object arg2) {
        com.google.android.gms.b.b.av.l(message);
        bx scheduler = this.azU.EK();
        // Each of the three unusable scheduler states reports through i and returns without
        // storing anything.
        if (scheduler == null) {
            i(6, "Scheduler not set. Not logging error/warn.");
        } else if (!scheduler.isInitialized()) {
            i(6, "Scheduler not initialized. Not logging error/warn.");
        } else if (scheduler.EX()) {
            i(6, "Scheduler shutdown. Not logging error/warn.");
        } else {
            if (level < 0) {
                level = 0;
            }
            String str = "1";
            // Maps the priority to one character, for example 5 to 'W' and 6 to 'E'. Negative
            // levels were clamped to 0 above, and levels of 9 or more map to the last character.
            char charAt = "01VDIWEA?".charAt(level >= "01VDIWEA?".length() ? "01VDIWEA?".length() - 1 : level);
            char prefix = this.aCt;
            long sessionId = this.aAw;
            // Stored records always use masked formatting, unlike the readable path, which passes
            // false.
            message = a(true, message, arg0, arg1, arg2);
            int length = (((String.valueOf(str).length() + 24) + String.valueOf(message).length()) + String.valueOf(str).length()) + String.valueOf(message).length();
            StringBuilder obj = new StringBuilder(length);
            // Record layout is "1", level character, prefix character, the aAw value, ":" and the
            // masked text, for example "1WC" + value + ":Upload failed: 1000...9999".
            obj.append(str).append(charAt).append(prefix).append(sessionId).append(":").append(message);
            message = obj.toString();
            // Records are capped at 1024 characters before they are queued.
            if (message.length() > 1024) {
                message = message.substring(0, 1024);
            }
            scheduler.b(new bh(this, message));
        }
    }

    protected boolean gR(int level) {
        return Log.isLoggable(this.aCs, level);
    }

    protected void i(int level, String message) {
        String tag = this.aCs;
    }

    @Override
    protected void wt() {
    }
}
