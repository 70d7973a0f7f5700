/*
 * Holds persisted measurement settings in a private SharedPreferences file opened by wt, so wt
 * must run before ED returns usable preferences. The bu, bt and bv fields each wrap one named key
 * with its default, and the methods here read and write further keys directly. The class also
 * caches the advertising id until an expiry derived from config, and draws random ids and offsets
 * from a shared SecureRandom.
 */
package com.google.android.gms.measurement.a;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

class br extends cp {
    static final Pair aDc = new Pair("", Long.valueOf(0));
    public final bv aDd = new bv(this, "health_monitor", Do().zg());
    public final bu aDe = new bu(this, "last_upload", 0);
    public final bu aDf = new bu(this, "last_upload_attempt", 0);
    public final bu aDg = new bu(this, "backoff", 0);
    public final bu aDh = new bu(this, "last_delete_stale", 0);
    public final bu aDn = new bu(this, "time_before_start", 10000);
    public final bu aDo = new bu(this, "session_timeout", 1800000);
    public final bt aDp = new bt(this, "start_new_session", true);
    public final bu aDq = new bu(this, "last_pause_time", 0);
    public final bu aDr = new bu(this, "time_active", 0);
    public final bu aDi = new bu(this, "midnight_offset", 0);
    public boolean aDs;
    final SecureRandom aDm = new SecureRandom();
    SharedPreferences apH;
    private String aDj;
    private long aDl;
    private boolean aDk;

    br(cb appMeasurementService) {
        super(appMeasurementService);
    }

    final SharedPreferences ED() {
        xx();
        xF();
        return this.apH;
    }

    boolean CO() {
        xx();
        // When the key is absent, the default is the negation of f.Fa().
        return ED().getBoolean("measurement_enabled", true ^ com.google.android.gms.measurement.f.Fa());
    }

    String EB() {
        byte[] bArr = new byte[16];
        this.aDm.nextBytes(bArr);
        // 16 random bytes are printed as 32 zero-padded lowercase hex digits; signum 1 keeps the
        // BigInteger non-negative, so no minus sign can appear.
        return String.format(Locale.US, "%032x", new Object[]{new BigInteger(1, bArr)});
    }

    long EC() {
        xF();
        xx();
        long offset = this.aDi.get();
        if (offset != 0) {
            return offset;
        }
        // The offset falls in 1..86400000 and is never 0, because 0 means not yet chosen; once
        // stored, later calls return the same value.
        offset = 1 + ((long) this.aDm.nextInt(86400000));
        this.aDi.set(offset);
        return offset;
    }

    Boolean EE() {
        xx();
        // Returns null when the key was never written, so callers can tell unset from false.
        if (!ED().contains("use_service")) {
            return null;
        }
        return Boolean.valueOf(ED().getBoolean("use_service", false));
    }

    protected String EF() {
        xx();
        // Returns the version stored before this call, null the first time, and records the
        // current one when it is non-empty and different, so the next call returns the current
        // version.
        String string = ED().getString("previous_os_version", null);
        String osVersion = Dg().getOsVersion();
        if (!TextUtils.isEmpty(osVersion) && !osVersion.equals(string)) {
            SharedPreferences.Editor edit = ED().edit();
            edit.putString("previous_os_version", osVersion);
            edit.apply();
        }
        return string;
    }

    void aA(boolean enabled) {
        xx();
        CD().Ez().o("Setting measurementEnabled", Boolean.valueOf(enabled));
        SharedPreferences.Editor edit = ED().edit();
        edit.putBoolean("measurement_enabled", enabled);
        edit.apply();
    }

    void aC(boolean enabled) {
        xx();
        CD().Ez().o("Setting useService", Boolean.valueOf(enabled));
        SharedPreferences.Editor edit = ED().edit();
        edit.putBoolean("use_service", enabled);
        edit.apply();
    }

    Pair fj(String appId) {
        Pair pair;
        xx();
        long elapsedRealtime = xy().elapsedRealtime();
        // Refreshes when nothing is cached or the expiry has passed. For example, if eU returns
        // 5000 at elapsed time 1000, the next refresh happens once elapsed time reaches 6000.
        if (this.aDj == null || elapsedRealtime >= this.aDl) {
            this.aDl = elapsedRealtime + Do().eU(appId);
            com.google.android.gms.a.a.a.am(true);
            try {
                com.google.android.gms.a.a.b info = com.google.android.gms.a.a.a.k(getContext());
                this.aDj = info.getId();
                this.aDk = info.wg();
            } catch (Throwable e) {
                CD().Ey().o("Unable to get advertising id", e);
                // A failed lookup caches an empty id until the expiry and keeps the previous aDk
                // flag.
                this.aDj = "";
            }
            com.google.android.gms.a.a.a.am(false);
            pair = new Pair(this.aDj, Boolean.valueOf(this.aDk));
            return pair;
        }
        pair = new Pair(this.aDj, Boolean.valueOf(this.aDk));
        return pair;
    }

    String fk(String appId) {
        String adId = (String) fj(appId).first;
        MessageDigest digest = ak.dm("MD5");
        // Returns null when ak.dm yields no MD5 digest; otherwise the id's bytes in the default
        // charset are hashed to 32 uppercase hex digits, and an empty id is hashed too.
        return digest == null ? null : String.format(Locale.US, "%032X", new Object[]{new BigInteger(1, digest.digest(adId.getBytes()))});
    }

    @Override
    protected void wt() {
        this.apH = getContext().getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
        // aDs is false only on the first open of this file; the flag is then written so later
        // opens see true.
        this.aDs = this.apH.getBoolean("has_been_opened", false);
        if (!this.aDs) {
            SharedPreferences.Editor edit = this.apH.edit();
            edit.putBoolean("has_been_opened", true);
            edit.apply();
        }
    }
}
