/*
 * Builds an immutable hit from a raw parameter map plus hit time, a non-interactive flag, a
 * database id, an app uid and an optional list of a entries. The constructor normalizes keys by
 * dropping one leading "&", trimming to 256 characters and skipping null or empty ones. It turns
 * null values into "" and trims values to 8192 characters, logging each trim through y. An
 * "appendVersion" value from the list is passed to r.a under "_v". toString renders the sorted
 * params, and the static a reuses another hit's metadata with a new map.
 */
package com.google.android.gms.analytics.b;

import android.text.TextUtils;

import com.google.android.gms.b.b.av;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class e {
    private final long apo;
    private final boolean apq;
    private final long apn;
    private final int app;
    private final List apm;
    private final String apr;
    private final Map apl;

    public e(y logger, Map map, long hitTime, boolean nonInteractive) {
        this(logger, map, hitTime, nonInteractive, 0L, 0, null);
    }

    public e(y logger, Map map, long hitTime, boolean nonInteractive, long databaseId, int appUid) {
        this(logger, map, hitTime, nonInteractive, databaseId, appUid, null);
    }

    public e(y logger, Map map, long hitTime, boolean nonInteractive, long databaseId, int appUid, List list) {
        av.l(logger);
        av.l(map);
        this.apo = hitTime;
        this.apq = nonInteractive;
        this.apn = databaseId;
        this.app = appUid;
        // A null list becomes an empty one so wN never returns null, while a(list) still receives
        // the original list and handles null itself.
        this.apm = list != null?list: Collections.emptyList();
        this.apr = a(list);
        HashMap params = new HashMap();
        Iterator iterator = map.entrySet().iterator();

        String name;
        Map.Entry entry;
        // Keys with the "&" prefix go in first so that plain keys override them.
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            if(f(entry.getKey())) {
                name = a(logger, entry.getKey());
                if(name != null) {
                    params.put(name, b(logger, entry.getValue()));
                }
            }
        }

        // Second pass over keys without "&": since "&cd" and "cd" both normalize to "cd", the
        // later put wins. Example: {"&cd":"a", "cd":"b"} stores cd=b.
        iterator = map.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            if(!f(entry.getKey())) {
                name = a(logger, entry.getKey());
                if(name != null) {
                    params.put(name, b(logger, entry.getValue()));
                }
            }
        }

        if(!TextUtils.isEmpty(this.apr)) {
            r.a(params, "_v", this.apr);
            // For these two version strings the "adid" parameter is removed from the hit.
            if(this.apr.equals("ma4.0.0") || this.apr.equals("ma4.0.1")) {
                params.remove("adid");
            }
        }

        // Callers of wK get this wrapper, so the params cannot be changed through it after
        // construction.
        this.apl = Collections.unmodifiableMap(params);
    }

    /**
     * Stored keys never keep the "&" prefix, so av.b is given that check; a key that is absent
     * yields defaultValue.
     */
    private String F(String name, String defaultValue) {
        av.dI(name);
        av.b(!name.startsWith("&"), "Short param name required");
        String value = (String) this.apl.get(name);
        return value != null?value:defaultValue;
    }

    /**
     * Builds a new hit from paramsMap while keeping payload's time, non-interactive flag, database
     * id, app uid and list.
     */
    public static e a(y logger, e payload, Map paramsMap) {
        return new e(logger, paramsMap, payload.wM(), payload.wO(), payload.wL(), payload.wJ(), payload.wN());
    }

    /**
     * Normalizes a key: null gives null, one leading "&" is stripped, and anything past 256
     * characters is cut and logged. An empty result returns null so the caller skips the entry;
     * for example, a bare "&" becomes "" and is dropped.
     */
    private static String a(y logger, Object obj) {
        if (obj == null) {
            return null;
        } else {
            String name = obj.toString();
            if (name.startsWith("&")) {
                name = name.substring(1);
            }

            int length = name.length();
            if(length > 256) {
                name = name.substring(0, 256);
                logger.c("Hit param name is too long and will be trimmed", Integer.valueOf(length), name);
            }

            return TextUtils.isEmpty(name) ? null : name;
        }
    }

    // Looks for an "appendVersion" entry and returns its value.
    private static String a(List params) {
        // fallback stays null, so a null list, a missing entry or an empty value all return null.
        String fallback = null;
        String value;
        if(params != null) {
            Iterator iterator = params.iterator();

            a param;
            // Stops at the first entry whose id is "appendVersion"; any later ones are ignored.
            do {
                if(!iterator.hasNext()) {
                    value = null;
                    return TextUtils.isEmpty(value) ? fallback : value;
                }

                param = (a)iterator.next();
            } while(!"appendVersion".equals(param.getId()));

            value = param.getValue();
            return TextUtils.isEmpty(value) ? fallback : value;
        } else {
            value = null;
            return TextUtils.isEmpty(value) ? fallback : value;
        }
    }

    /**
     * A null value becomes "" and the param is kept; longer values are cut to 8192 characters and
     * the original length is logged.
     */
    private static String b(y logger, Object obj) {
        if (obj == null) {
            return "";
        } else {
            String value = obj.toString();
            int length = value.length();
            if(length > 8192) {
                value = value.substring(0, 8192);
                logger.c("Hit param value is too long and will be trimmed", Integer.valueOf(length), value);
            }

            return value;
        }
    }

    /**
     * Chooses the keys for the first pass; a null key is false here and is later dropped by a(y,
     * Object).
     */
    private static boolean f(Object obj) {
        return obj == null?false:obj.toString().startsWith("&");
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ht=").append(this.apo);
        // A zero id or uid counts as unset and is left out; the keys are sorted so the output
        // order is stable.
        if(this.apn != 0L) {
            buffer.append(", dbId=").append(this.apn);
        }

        if(this.app != 0L) {
            buffer.append(", appUID=").append(this.app);
        }

        ArrayList keys = new ArrayList(this.apl.keySet());
        Collections.sort(keys);

        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            buffer.append(", ");
            buffer.append(key);
            buffer.append("=");
            buffer.append((String)this.apl.get(key));
        }

        return buffer.toString();
    }

    public int wJ() {
        return this.app;
    }

    public Map wK() {
        return this.apl;
    }

    public long wL() {
        return this.apn;
    }

    public long wM() {
        return this.apo;
    }

    public List wN() {
        return this.apm;
    }

    public boolean wO() {
        return this.apq;
    }

    /**
     * Reads "_s", or "0" when it is absent, and converts it with r.dl.
     */
    public long wP() {
        return r.dl(this.F("_s", "0"));
    }

    /**
     * Returns the "_m" param, or "" when it is absent.
     */
    public String wQ() {
        return this.F("_m", "");
    }
}
