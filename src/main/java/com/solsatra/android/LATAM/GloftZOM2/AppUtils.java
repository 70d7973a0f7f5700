/*
 * Shared static helpers for the SMS wrapper. They cover the application context, debug-only
 * logging, and one private SharedPreferences store with typed reads and writes under many alias
 * names. They also read SMS settings from an asset or from the app's properties into that store,
 * and keep counters in a reversible encoding. Finally, they read profile assets and parse profile
 * lines, and derive and match the unlock codes carried by incoming SMS. setContext must run before
 * any preference, asset or code method, since all of them go through getContext.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SMS wrapper's utilities ("SMSUtils"): the context, logging, the one preferences store, the
 * encoded demo counters, the profile files and their parsers, and the unlock code checks.
 */
public class AppUtils {
    private static final String TAG = "SMSUtils";
    private static final String PREFERENCES_NAME = "SMSWrapperPreferences";
    /** the SMS settings text read when use_txt_file_content_for_sms_configs is on */
    private static final String CONFIG_FILE = "sms_config.txt";

    /**
     * Set by setContext. getContext only logs when it is missing and still returns null, so
     * prefs() would then throw NullPointerException.
     */
    private static Context context;
    /**
     * Every log, error and toast here is silent unless this is set.
     */
    public static boolean debugMode = false;
    /**
     * Chooses where readSetting looks: the asset sms_config.txt when set, the app's properties
     * otherwise.
     */
    public static boolean useTxtFileConfigs = false;

    public static String platformId = "";
    public static String boughtKeyPrefix = "PREFERENCES_IGP_BOUGHT_";
    public static String boughtDataKeyPrefix = "PREFERENCES_IGP_BOUGHT_DATA_";
    /**
     * boughtKey and boughtDataKey start equal to their bare prefixes.
     */
    public static String boughtKey = boughtKeyPrefix;
    public static String boughtDataKey = boughtDataKeyPrefix;
    /** pairs of browser package and its component, tried in order when Start.openBrowserPriority */
    public static String[] browserPackages = new String[0];
    /** packages with their own ads-demo text: adsPackageMessageIds[i] goes with adsPackageNames[i] */
    public static String[] adsPackageNames = new String[0];
    public static int[] adsPackageMessageIds = new int[0];

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        if (context == null) {
            Log.e(TAG, "You must call SUtils.setContext() first");
        }
        return context;
    }

    // ---------------------------------------------------------------- logging

    public static void log(String msg) {
        if (debugMode) {
            // The empty-string concatenation turns a null message into the text "null".
            Log.d(TAG, "" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, "" + msg);
        }
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String msg) {
        log(msg);
    }

    public static void e(String msg) {
        if (debugMode) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void e(Throwable t) {
        if (debugMode) {
            // The throwable is passed along so that Log prints its stack trace as well.
            Log.e(TAG, "" + t, t);
        }
    }

    public static void logError(Throwable t) {
        e(t);
    }

    public static void logException(Throwable t) {
        e(t);
    }

    public static void printStack(Throwable t) {
        e(t);
    }

    public static void showToast(Context c, String msg) {
        if (debugMode) {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- preferences
    // One store: Boolean, Integer, Long and String values are kept with their own type.

    private static SharedPreferences prefs() {
        // The same private store on every call, which needs the context set.
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static Object getValue(String key) {
        // getAll reads the whole store on each lookup; the value keeps the type it was written
        // with.
        return prefs().getAll().get(key);
    }

    public static void setPref(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value deletes the key, so setPref(key, null) is also the remove.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything that is not Boolean, Integer or Long is stored as its toString, so a Double
            // written here reads back only as a String.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value is on disk when setPref returns.
        editor.commit();
    }

    /**
     * savePref through putStringPref are the same write under other names.
     */
    public static void savePref(String key, Object value) {
        setPref(key, value);
    }

    public static void putPref(String key, Object value) {
        setPref(key, value);
    }

    public static void putPreference(String key, Object value) {
        setPref(key, value);
    }

    public static void savePreference(String key, Object value) {
        setPref(key, value);
    }

    public static void setPreference(String key, Object value) {
        setPref(key, value);
    }

    public static void putStringPref(String key, String value) {
        setPref(key, value);
    }

    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        Object value = getValue(key);
        // Only a stored Boolean counts; an Integer 1 under the same key reads as the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * The many boolean, string and int readers below all end in the three typed reads of the one
     * store.
     */
    public static boolean getBooleanPreference(String key) {
        return getBooleanPreference(key, false);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static boolean getBoolPref(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static boolean getFlag(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static boolean getPreferenceBoolean(String key) {
        return getBooleanPreference(key, false);
    }

    public static boolean getPreferenceBooleanOrDefault(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    // "is set" checks, used for flags that are only ever set to true
    public static boolean hasPreference(String key) {
        return getBooleanPreference(key, false);
    }

    public static boolean hasPrefFlag(String key) {
        return hasPreference(key);
    }

    public static boolean isPreferenceSet(String key) {
        return hasPreference(key);
    }

    public static boolean isPrefSet(String key) {
        return hasPreference(key);
    }

    public static boolean getPrefFlag(String key) {
        return hasPreference(key);
    }

    /** The literal "" when missing: callers compare it by reference. */
    public static String getStringPref(String key, String defaultValue) {
        Object value = getValue(key);
        // Any stored type comes back as text: an Integer 5 reads as "5", a Boolean as "true".
        return value != null ? value.toString() : defaultValue;
    }

    public static String getStringPref(String key) {
        return getStringPref(key, "");
    }

    public static String getPreference(String key) {
        return getStringPref(key, "");
    }

    public static String getPrefString(String key) {
        return getStringPref(key, "");
    }

    public static String getPrefValue(String key) {
        return getStringPref(key, "");
    }

    public static String getPreferenceString(String key) {
        return getStringPref(key, "");
    }

    public static String getStringPreference(String key) {
        return getStringPref(key, "");
    }

    public static int getPreference(String key, int defaultValue) {
        Object value = getValue(key);
        // Only an Integer counts; a Long stored under the key reads as the default.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static int getPrefInt(String key, int defaultValue) {
        return getPreference(key, defaultValue);
    }

    public static int getIntPreference(String key, int defaultValue) {
        return getPreference(key, defaultValue);
    }

    public static int getPreferenceInt(String key, int defaultValue) {
        return getPreference(key, defaultValue);
    }

    public static long getPrefLong(String key, long defaultValue) {
        Object value = getValue(key);
        // Only a Long counts; an Integer stored under the key reads as the default.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    // ---------------------------------------------------------------- SMS settings

    private static String readSetting(String key) {
        String value = null;
        if (useTxtFileConfigs) {
            // The file is read again on every call. Each line is key: value; a line without a
            // colon, or with the colon first, is skipped, and the last line with the key wins.
            // Example: "PromoTime: 30" gives "30".
            String[] lines = readTextResource(CONFIG_FILE, "UTF-8", "\n");
            for (int i = 0; lines != null && i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0 && lines[i].substring(0, colon).trim().equals(key)) {
                    value = lines[i].substring(colon + 1).trim();
                }
            }
        } else {
            value = javax.microedition.midlet.MidletActivity.getAppProperty(getContext(), key);
        }
        return value;
    }

    // Stores a setting as a String preference; a missing setting removes the stored one.
    private static void loadSetting(String key) {
        String value = readSetting(key);
        // An empty value counts as missing and removes the stored one, so a setting dropped from
        // the source does not linger from an earlier run.
        setPref(key, value != null && value.length() > 0 ? value : null);
    }

    /** demo time (ms) and trials, the plain and the LATAM ones */
    public static void initDemoSettings() {
        // Each setting is stored under its own name, where getPrefString and the typed readers
        // find it.
        loadSetting("SMSDemoTime");
        loadSetting("SMSDemoTrials");
        loadSetting("SMSDemoTimeLatam");
        loadSetting("SMSDemoTrialsLatam");
    }

    /** the age-sharing game list, the forced country code, the promo time and the carrier type */
    public static void initLocalSettings() {
        loadSetting("SMSListGameShareAge");
        loadSetting("CountryCode");
        loadSetting("PromoTime");
        loadSetting("SMSCarrierType");
    }

    /**
     * The operator's carrier type for the profile server: 1, 7 and 8 are served online, anything
     * else uses the offline profiles.
     */
    public static int getCarrierType() {
        try {
            // An unset value reads as "", which parseInt rejects, so the result is 0; any text
            // that is not a whole number also gives 0.
            return Integer.parseInt(getPrefString("SMSCarrierType"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isWifiCallingEnabled() {
        return false;
    }

    public static boolean isProxyAllowed() {
        return false;
    }

    // ---------------------------------------------------------------- encoded counters
    // The demo attempts and the demo time are kept encoded; each pair below is one round trip.

    private static final int INT_MASK = 0x2F6A91C3;
    private static final long LONG_MASK = 0x5D3B7A19C4E2L;

    public static int encodeAttempts(int value) {
        // XOR with the mask, then the bits rotated 11 places left. decodeAttempts undoes this in
        // reverse order (rotate right, then XOR), so decodeAttempts(encodeAttempts(n)) is n for
        // every int.
        return Integer.rotateLeft(value ^ INT_MASK, 11);
    }

    public static int adjustDemoAttempts(int value) {
        return encodeAttempts(value);
    }

    public static int decodeAttempts(int value) {
        return Integer.rotateRight(value, 11) ^ INT_MASK;
    }

    public static int decodeInt(int value) {
        return decodeAttempts(value);
    }

    public static long adjustDemoTime(long value) {
        // The same for longs, with 17 places; decodeLong is its inverse.
        return Long.rotateLeft(value ^ LONG_MASK, 17);
    }

    public static long decodeLong(long value) {
        return Long.rotateRight(value, 17) ^ LONG_MASK;
    }

    public static long getDemoDuration(long value) {
        return decodeLong(value);
    }

    public static long getDemoDelay(long value) {
        return decodeLong(value);
    }

    // ---------------------------------------------------------------- unlock code

    /** A random 8-digit number, stored once as PREFERENCES_UNIQUE_CODE and sent with the SMS. */
    public static String generateUniqueNumber() {
        // nextInt(90000000) gives 0 to 89999999, so the number runs from 10000000 to 99999999:
        // always eight digits, never a leading zero. A new SecureRandom is made on each call.
        return String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
    }

    // The code the unlock server sends back for a seed: 6 digits of a keyed hash of the seed.
    private static String deriveCode(String seed) {
        try {
            // The HMAC key is the SHA-256 of a fixed text plus the app's package name, so the same
            // seed gives different codes in different packages.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(("SMSUnlock:" + getContext().getPackageName()).getBytes("UTF-8"));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // The empty-string concatenation makes a null seed hash as the text "null" rather than
            // throw.
            byte[] h = mac.doFinal(("" + seed).getBytes("UTF-8"));
            // Four bytes of the 32-byte hash form the number. The top bit of the first is masked
            // off, so n is never negative and the remainder below is 0 to 999999.
            int n = ((h[3] & 0x7f) << 24) | ((h[7] & 0xff) << 16) | ((h[11] & 0xff) << 8) | (h[19] & 0xff);
            // Padded with five zeros and cut to the last six: a remainder of 4321 gives 000004321,
            // then 004321.
            String code = "00000" + (n % 1000000);
            return code.substring(code.length() - 6);
        } catch (Exception ex) {
            e(ex);
            return null;
        }
    }

    /** The unlock code expected for the given unique number. */
    public static String decodeCode(String uniqueNumber) {
        return deriveCode(uniqueNumber);
    }

    private static boolean containsCode(String body, String code) {
        // A plain substring test: the code may stand anywhere in the message, and a null body or a
        // null code never matches.
        return body != null && code != null && body.contains(code);
    }

    /** An SMS that carries this device's unlock code. */
    public static boolean isUnlockMessage(String body) {
        return containsCode(body, decodeCode(getPrefString("PREFERENCES_UNIQUE_CODE")));
    }

    /** An SMS that carries this device's code for the IGP (DIGP) purchase. */
    public static boolean isIgpUnlockMessage(String body) {
        // The "IGP|" prefix gives the IGP purchase its own code, different from the unlock code of
        // the same unique number.
        return containsCode(body, deriveCode("IGP|" + getPrefString("PREFERENCES_UNIQUE_CODE")));
    }

    /** Inbox scan after an unlock: true for the unlock SMS. */
    public static boolean checkUnlockSms(String body) {
        return isUnlockMessage(body);
    }

    // ---------------------------------------------------------------- profile files

    private static String readText(String name, String encoding) {
        try {
            // The name is a path inside the app's assets.
            InputStream in = getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB pieces until read no longer returns a positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded once at the end in the given encoding, so a multibyte character split
            // between two pieces is not broken.
            return out.toString(encoding);
        } catch (Exception ex) {
            // Any failure, whether a missing asset or an unknown encoding, gives null.
            log("readTextResource: " + name + " not found");
            return null;
        }
    }

    /** The asset split on the separator, trimmed, without empty pieces; null when missing. */
    public static String[] readTextResource(String name, String encoding, String separator) {
        String text = readText(name, encoding);
        if (text == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        // Pattern.quote makes the separator literal, so "|" or "." split as text and not as
        // regular expressions.
        for (String piece : text.split(Pattern.quote(separator))) {
            if (piece.trim().length() > 0) {
                list.add(piece.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /** The asset split on the tag. */
    public static String[] readTextSections(String name, String encoding, String tag) {
        String text = readText(name, encoding);
        // Not trimmed: empty sections inside the text are kept, while String.split drops trailing
        // empty ones.
        return text == null ? null : text.split(Pattern.quote(tag));
    }

    public static String[] readTaggedText(String name, String encoding, String tag) {
        return readTextSections(name, encoding, tag);
    }

    public static String[] toStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each element must be a String, or the cast throws ClassCastException.
            strings[i] = (String) objects[i];
        }
        return strings;
    }

    /**
     * One profile line of the "profiles" format: fields each ended by ';' (0 id, 2 country
     * "Name(MCC|MCC:ISO2:x:y)", 14 "[lang]text||text...", the others plain).
     */
    static SmsProfile parseProfileLine(String line, int fields) {
        // Returns null when the line has no ';' at all, since field 0 then never creates the
        // profile.
        SmsProfile profile = null;
        int cursor = 0;
        for (int j = 0; j < fields; j++) {
            int next = line.indexOf(';', cursor);
            // A last field without its closing ';' is not read, and no later field is either.
            if (next < 0) {
                break;
            }
            String field = line.substring(cursor, next);
            cursor = next + 1;
            if (j == 0) {
                profile = new SmsProfile(field);
            } else if (j == 2) {
                String[] country = {field, null, null, null, null};
                // Example: "Name(111:AA:1:2)" gives Name, 111, AA, 1 and 2. Without an opening
                // parenthesis the whole field is the name and the other four stay null.
                int open = field.indexOf('(');
                if (open != -1) {
                    country[0] = field.substring(0, open);
                    // Only the first four parts are kept.
                    String[] parts = field.substring(open + 1, field.lastIndexOf(')')).split(":");
                    for (int k = 0; k < parts.length && k < 4; k++) {
                        country[k + 1] = parts[k];
                    }
                }
                profile.setProperty(2, country);
            } else if (j == 14) {
                String[] languages = {"", "", "", "", "", "", ""};
                // A limit of -1 keeps empty pieces, so "[es]A||||B" keeps an empty text between A
                // and B.
                String[] parts = field.split(Pattern.quote("||"), -1);
                // Example: "[es]Hola||Hi" gives the code es, then Hola, then Hi. A first piece
                // without the brackets leaves the code and the first text empty.
                int close = parts[0].indexOf(']');
                if (parts[0].startsWith("[") && close != -1) {
                    languages[0] = parts[0].substring(1, close);
                    languages[1] = parts[0].substring(close + 1);
                }
                // Up to five more texts after the first, filling places 2 to 6.
                for (int k = 1; k < parts.length && k < 6; k++) {
                    languages[k + 1] = parts[k];
                }
                profile.setProperty(14, languages);
            } else {
                profile.setProperty(j, field);
            }
        }
        return profile;
    }

    private static String[] profileLines(String response) {
        if (response == null) {
            return new String[0];
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String line : response.split("\n")) {
            // Keeps only trimmed lines with at least one character before their first ';'; blank
            // lines and lines starting with ';' are dropped.
            if (line.trim().indexOf(';') > 0) {
                list.add(line.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /** A profile-server answer: one profile a line, 0 standard, 1 promo, 2 club. */
    public static SmsProfile parseProfile(String response, int index) {
        String[] lines = profileLines(response);
        // Reads maxProperties fields; an index past the last profile line gives null.
        return index < lines.length ? parseProfileLine(lines[index], SmsProfile.maxProperties) : null;
    }

    public static SmsProfile parseDynamicProfile(String response) {
        return parseProfile(response, 0);
    }

    /** The DIGP answer; like the offline DIGP parser it reads 17 fields. */
    public static SmsProfile parseDigpProfile(String response) {
        String[] lines = profileLines(response);
        // Only the first profile line, read to 17 fields.
        return lines.length > 0 ? parseProfileLine(lines[0], 17) : null;
    }

    public static SmsProfile getPrimaryProfile(String cached) {
        return parseDynamicProfile(cached);
    }

    public static SmsProfile loadProfile(String cached) {
        return parseDynamicProfile(cached);
    }

    public static SmsProfile getSecondaryProfile(String cached) {
        return parseDigpProfile(cached);
    }

    public static SmsProfile loadSwitchedProfile(String cached) {
        return parseDigpProfile(cached);
    }
}
