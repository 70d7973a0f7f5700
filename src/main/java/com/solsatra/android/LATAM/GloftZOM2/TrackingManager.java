/*
 * Tracks game analytics events through one shared instance. create() builds it, loads the event
 * descriptor and the saved session state, and starts a 50 ms main-thread tick. trackEvent and
 * trackStringEvent check each game call against the descriptor and hand the finished JSON packets
 * to an EventSynchronizer. Clocks, markers, install info and device info are kept in four
 * internal-storage files, rewritten as they change, so the next launch can tell a first launch, a
 * reboot, a relaunch, a resume or a crash apart. tick() advances the timers, polls a server-time
 * request, and steps a small state machine that loads server config, obtains a device id and a
 * federation token, and then queues a send request at a fixed interval. Lifecycle calls are
 * expected as create, then onPause/onResume pairs, then onDestroy; pausing stops the tick and
 * limits tracking to an allowlist of event ids.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solsatra.android.wrapper.Codec;
import com.solsatra.android.wrapper.NativeUtils;
import com.solsatra.android.wrapper.WrapperUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static settings used below (socketTimeoutMs, backoffMs, proxyEnabled, locateUrl, uploadUrl,
 * gdidUrl, keepAliveSeconds and the logged limits) are inherited from NetworkConfig, not declared
 * here.
 */
public class TrackingManager extends NetworkConfig {

    /**
     * The one shared instance. create() sets it once, and later create() calls return it unchanged
     * and ignore their arguments. Static helpers such as setFedAccessToken write through it, so
     * they need create() to have run first.
     */
    private static TrackingManager instance;
    private static String igpCode;
    /**
     * Game id parsed from the config id. Besides being logged, it seeds the four-word cipher key
     * in encryptValue and decryptValue, so a value encrypted under one ggi decrypts only under the
     * same ggi.
     */
    private static int ggi;
    /**
     * Version field of the config id, followed by any lowercase letters from the app's
     * versionName; it is written into every event's data.ver.
     */
    private static String gameVersion;
    /**
     * Per-interval counts of queued event ids, as a raw map with Integer keys and values.
     * countEvent fills it and checkEventSpam drains it.
     */
    private static HashMap eventCounts;
    /**
     * Event ids that trackEvent and trackStringEvent still accept while the tracker is paused. Any
     * other id during a pause sends the "too early" error event instead of being queued.
     */
    private static final int[] validEventIds = {165062, 51852, 51806, 51814, 51816, 51907, 51927, 205737,
            51909, 209318, 180437, 187101, 193503, 193595, 193597, 51854, 171435, 222353, 222356, 219672,
            219666, 209296, 235901, 235900, 235899, 235898, 225261};
    /**
     * Set once in tick(), when the server config first yields a token other than "0": it takes
     * uploadUrl when that is non-null, otherwise the server's token.
     */
    protected static String etsToken;
    /**
     * Starts true, and nothing in this class changes it. While it is true, tick() state 3 waits
     * for a federation access token before returning to state 0.
     */
    private static boolean tokenRequired;
    /**
     * Platform id cache. The empty string means not fetched yet, so getPlatformId queries again
     * while it stays empty.
     */
    private static String cachedPlatformId;
    /**
     * Result of queryCrmFlag, sent as the first parameter of the device info event 51905.
     */
    private int deviceStatus;
    private int platformType;
    private String deviceCarrier;
    private String deviceCountry;
    private String deviceLanguage;
    private String deviceModel;
    private String osVersion;
    private String extraId;
    private boolean rooted;
    /**
     * Starts as "N/A". When checkDeviceInfo finds the stored serial different, it keeps and saves
     * the in-memory value.
     */
    private String deviceSerial = "N/A";
    private String configId;
    private int channelId;
    private String binaryVersion;
    private String deviceId;
    private String vendorIdentifier;
    private String macAddress;
    private String anonId;
    /**
     * Receives every finished packet through addEvent. initEvents creates it, so error events
     * raised before that are only logged by sendErrorEvent.
     */
    protected EventSynchronizer eventSync;
    protected AuxTracker auxTracker;
    /**
     * The "events" object of the descriptor JSON, keyed by event id as a string. Each entry holds
     * a "params" array and may hold "dis", "prio", "batch_size" or "pointcut_batch_size".
     */
    protected JSONObject eventParams;
    /**
     * Set from the QA debug info. It makes every tracked event force an immediate send (countdown
     * -1), and countEvent and checkEventSpam then do nothing.
     */
    protected boolean instantMode;
    private boolean paused;
    /**
     * Either this flag or localDisabled makes canSend() return false even when the device is
     * online.
     */
    protected boolean remoteDisabled;
    /**
     * Refreshed by each canSend() call made while not paused. While it is true, locateServer()
     * starts no request.
     */
    private boolean notConnected;
    /**
     * Whether mobile data was reported enabled. It is persisted as the seventh field of the device
     * file and sent as 1 or 0 in event 51905.
     */
    private boolean networkOk;
    protected boolean ready;
    /**
     * Persisted as the marker's closed flag. Only onPause and onDestroy set it to true; initEvents
     * and onResume clear it. A launch that reads false from the marker therefore reports a crash.
     */
    private boolean previousSessionUnclean;
    private boolean stsReceived;
    /**
     * Reused by saveTimeData: six longs at byte offsets 0, 8, 16, 24, 32 and 40 fill the 48 bytes
     * exactly.
     */
    private byte[] saveBuffer;
    /**
     * elapsedRealtime() at the start of the current session. ses_t, the GDID poll age and the
     * three-second new-session test in onResume all measure from it.
     */
    private long sessionStartMs;
    /**
     * Incremented by nextToken for each non-batched packet and persisted in the marker, so token
     * numbers continue across launches.
     */
    private long tokenCounter;
    /**
     * Milliseconds between send requests and between spam checks in tick(). It is initialized from
     * socketTimeoutMs.
     */
    protected int sendInterval;
    /**
     * Milliseconds until the next send attempt in tick() state 0. It starts at backoffMs, and a
     * value of -1 makes the very next tick attempt at once.
     */
    protected int countdown;
    /**
     * Milliseconds since the last spam check; tick() resets it when it reaches sendInterval.
     */
    private int sinceLastCheck;
    /**
     * Seconds spent in the previous session. The 51856 event reports it only when its crash code
     * is 100006 and sends zero otherwise.
     */
    private long timeSpent;
    /**
     * Gap between sessions in seconds. addAutomaticEvent reports it rounded up to minutes, and
     * applyStsResult corrects it by any server clock jump.
     */
    private long timeBetweenSessions;
    private String downloadCode;
    private String gdid;
    /**
     * State of the tick() machine, 0 to 3.
     */
    private int gdidState;
    private GlobalDeviceIdManager gdidManager;
    /**
     * Launch type chosen by initTimers (100002, 100003 or 106370); onResume sends 100004 directly.
     */
    private int launchType;
    private long installTime;
    private long installRandom;
    private String gdidValue;
    /**
     * elapsedRealtime() at the last timer update. It is persisted so the next launch can measure
     * the gap or notice that uptime went backwards.
     */
    private long lastTickMs;
    /**
     * Wall-clock seconds recorded by the last refreshClock.
     */
    private long lastSystemTime;
    /**
     * Despite its name, holds seconds: NativeUtils.getClockMillis() divided by 1000 at the last
     * refreshClock.
     */
    private long lastClockMs;
    /**
     * Seconds accumulated across sessions and gaps. It grows by each whole second in updateTimers,
     * by the measured gap at launch, and by server clock corrections.
     */
    private long uptimeSec;
    /**
     * Milliseconds added up by tick(). It is persisted in the marker and sent as gt, and reset
     * only when no marker file exists.
     */
    private int gameTime;
    /**
     * Server clock value from just before a new server time is applied, used to measure the jump.
     */
    private long prevServerTime;
    protected EveConfigLoader configLoader;
    /**
     * Zero until a server time arrives; after that it holds server time in seconds, advanced each
     * whole second by updateTimers. While it is zero, updateTimers keeps asking for the server
     * time.
     */
    protected long totalTimeInGame;
    /**
     * True once tick() has taken the ETS token and GDID from the server config; until then state 0
     * retries the config on each attempt.
     */
    protected boolean configLoaded;
    private boolean initialized;
    /**
     * Wall-clock milliseconds of the last server-time request; it limits requests to one every
     * three minutes.
     */
    private long lastLocateMs;
    private AnalyticsUploader locateUploader;
    protected long markerA;
    protected long markerB;
    private int markerFlag;
    private int sessionId;
    /**
     * Elapsed milliseconds not yet counted as a whole second, carried between updateTimers calls.
     */
    private long tickMs;
    /**
     * Milliseconds since the last periodic saveTimeData; a save runs once it reaches 5000.
     */
    long batchMs;
    private String fedAccessToken;
    private boolean clockBack;
    protected boolean localDisabled;
    protected boolean blockedByServer;
    // Set by EventSynchronizer once a flush has moved the saved events to the send slots.
    volatile boolean flushTriggered;
    /**
     * Written on the tick thread by notifyStateChanged; volatile so other threads reading it see
     * the latest count.
     */
    volatile int storedDataSize;
    /**
     * Main-looper handler created at the end of initialize. onPause and onResume remove the ticker
     * and post it again through it.
     */
    private Handler tickHandler;
    // Drives tick() on the main thread every 50 ms while the tracker is initialized.
    private final Runnable ticker = new Runnable() {
        public void run() {
            // Once onDestroy clears initialized, the runnable stops posting itself again and the
            // tick loop ends.
            if (TrackingManager.this.initialized) {
                TrackingManager.this.tick();
                TrackingManager.this.tickHandler.postDelayed(this, 50L);
            }
        }
    };

    static {
        TrackingManager.tokenRequired = true;
        TrackingManager.cachedPlatformId = "";
    }

    /**
     * Protected so that only create() or a subclass makes the instance. It sets in-memory
     * defaults, and initialize later replaces many of them with persisted values.
     */
    protected TrackingManager() {
        this.gdid = null;
        this.gdidState = 0;
        this.markerFlag = 0;
        this.markerA = -1L;
        this.markerB = -1L;
        this.gdidValue = null;
        this.configLoaded = false;
        this.initialized = false;
        this.fedAccessToken = null;
        this.clockBack = false;
        this.deviceCarrier = "";
        this.deviceCountry = "";
        this.deviceLanguage = "";
        this.osVersion = "";
        this.extraId = "";
        this.rooted = false;
        this.instantMode = false;
        this.paused = false;
        this.networkOk = true;
        this.ready = false;
        // Sized for saveTimeData's six longs.
        this.saveBuffer = new byte[48];
        this.installTime = 0L;
        this.installRandom = 0L;
        this.lastTickMs = -1L;
        this.localDisabled = false;
        this.blockedByServer = false;
    }

    /**
     * Builds an automatic event of type n with no descriptor lookup, stamps the common fields and
     * queues it. n3 and n4 are read only for type 51856, as launch_type and crash_detection.
     * Returns false only when building the JSON throws.
     */
    private boolean addAutomaticEvent(final int n, final int n2, final int n3, final int n4) {
        try {
            final JsonPacket jsonPacket = new JsonPacket(n, n2);
            final JSONObject json = jsonPacket.json;
            json.put("type", n);
            final JSONObject jsonObject = new JSONObject();
            if (n == 51856) {
                jsonObject.put("launch_type", n3);
                jsonObject.put("crash_detection", n4);
                final long n5 = System.currentTimeMillis() / 1000L;
                // Rounded up to whole minutes: 61 seconds gives ceil(1.0167) = 2, and 0 seconds
                // gives 0.
                final long n6 = (long)Math.ceil(this.timeBetweenSessions / 60.0f);
                Object o;
                // Reported as zero when the wall clock now reads earlier than the last recorded
                // wall-clock second, for example after the clock was set back.
                if (n5 < this.lastSystemTime) {
                    o = 0L;
                }
                else {
                    o = n6;
                }
                jsonObject.put("time_between_sessions", o);
                // Only the 100006 crash code carries the previous session's time. A 100005 crash
                // reports zero, and checkCrash also clears timeSpent in that case.
                if (n4 == 100006) {
                    jsonObject.put("time_spent", this.timeSpent);
                }
                else {
                    jsonObject.put("time_spent", 0);
                }
                jsonObject.put("igp_code", (Object)TrackingManager.igpCode);
                jsonObject.put("download_code", (Object)this.downloadCode);
                jsonObject.put("channel_id", this.channelId);
            }
            else if (n == 51922) {
                // The 51922 event reports the IGP codes, the download code in effect and the
                // target SDK instead of launch data.
                jsonObject.put("igp_code", (Object)TrackingManager.igpCode);
                jsonObject.put("injected_igp", (Object)this.getInjectedIgp());
                jsonObject.put("download_code", (Object)this.getEffectiveDownloadCode());
                jsonObject.put("target_sdk", WrapperUtils.getTargetSdk());
            }
            jsonObject.put("ver", (Object)TrackingManager.gameVersion);
            json.put("data", (Object)jsonObject);
            this.fillCommon(jsonPacket);
            GlotUtils.log("Add automatic event " + n + ": \t" + jsonPacket, 1);
            this.eventSync.addEvent(jsonPacket, true, false);
            // A priority packet makes the next tick send at once.
            if (jsonPacket.type == 1) {
                this.countdown = -1;
            }
            // Saves the marker with the token counter that fillCommon has just advanced.
            this.saveMarker();
            return true;
        }
        catch (JSONException ex) {
            GlotUtils.logDebug("JSON exception on auto generated BI event !!!" + ex.getMessage());
            return false;
        }
    }

    public static boolean isVersionKey(final String s) {
        return s.equals("ver");
    }

    /**
     * Needs create() to have run, because it writes through the singleton. A token containing
     * control characters is logged and ignored, and the previous token is kept.
     */
    public static void setFedAccessToken(final String fedAccessToken) {
        if (GlotUtils.hasControlChars(fedAccessToken)) {
            GlotUtils.logInfo("m_fedAccessToken contains cotrol characters!");
        }
        else {
            TrackingManager.instance.fedAccessToken = fedAccessToken;
        }
    }

    /**
     * Only the first call builds and initializes the instance, taking the config id s, IGP code
     * s2, anonymous id s3 and descriptor JSON s4. Later calls return the existing instance and
     * ignore all four arguments.
     */
    public static TrackingManager create(final String s, final String s2, final String s3, final String s4) {
        if (TrackingManager.instance == null) {
            TrackingManager.instance = new TrackingManager();
            TrackingManager.igpCode = s2;
            // The counts map is created together with the instance, so this static map lives as
            // long as the singleton.
            TrackingManager.eventCounts = new HashMap();
            if (!TrackingManager.instance.initialized) {
                // An anonymous id with control characters is dropped and anonId stays null;
                // getAnonId later turns that into "0".
                if (GlotUtils.hasControlChars(s3)) {
                    GlotUtils.logInfo("anonID contains cotrol characters!");
                }
                else {
                    TrackingManager.instance.anonId = s3;
                }
                TrackingManager.instance.initialize(s, s4);
            }
        }
        return TrackingManager.instance;
    }

    // The config id is colon separated; a six-part id carries one extra leading field.
    private boolean parseVersion(final String s) {
        final String[] split = s.split(":");
        // Example: "a:1234:2.5.0:b:c" gives ggi 1234 and version "2.5.0", and the six-part
        // "z:a:1234:2.5.0:b:c" reads the same values one field later. A non-numeric ggi field
        // throws NumberFormatException out of initialize.
        TrackingManager.ggi = Integer.parseInt(split[(split.length == 6) ? 2 : 1]);
        TrackingManager.gameVersion = split[(split.length == 6) ? 3 : 2];
        // The lowercase letters of versionName are appended in order: "2.5.0-RC1" lowercases to
        // "2.5.0-rc1", which turns "2.5.0" into "2.5.0rc".
        final String versionName = javax.microedition.midlet.MidletActivity.versionName;
        if (versionName != null) {
            final String lowerCase = versionName.toLowerCase();
            for (int length = lowerCase.length(), i = 0; i < length; ++i) {
                final char char1 = lowerCase.charAt(i);
                if (this.isLowerAlpha(char1)) {
                    TrackingManager.gameVersion = TrackingManager.gameVersion + char1;
                }
            }
        }
        return true;
    }

    private boolean isLowerAlpha(final char c) {
        return c >= 'a' && c <= 'z';
    }

    /**
     * Queues a packet whose descriptor entry has a positive batch size. Returns true without
     * queueing when the server blocks tracking, and false on null input. It also returns false,
     * queueing nothing, when any descriptor parameter is missing from the packet's data, because
     * data.get then throws.
     */
    private boolean addBatchedEvent(final JsonPacket jsonPacket) {
        boolean b;
        if (this.blockedByServer) {
            b = true;
        }
        else if (jsonPacket == null) {
            b = false;
        }
        else {
            try {
                final int id = jsonPacket.id;
                final JSONObject batchParams = new JSONObject();
                final JSONObject data = jsonPacket.json.getJSONObject("data");
                final JSONArray params = this.eventParams.getJSONObject("" + id).getJSONArray("params");
                for (int length = params.length(), i = 0; i < length; ++i) {
                    final String key = params.getJSONObject(i).getString(proxyEnabled ? "k" : "p");
                    final Object value = data.get(key);
                    if (value instanceof Integer) {
                        batchParams.put(key, ((Integer)value).intValue());
                    }
                    else if (value instanceof Float) {
                        batchParams.put(key, ((Float)value).floatValue());
                    }
                    else {
                        batchParams.put(key, value.toString());
                    }
                }
                // count is always 1 per call. fillCommon on a type-2 packet adds the uuid and
                // session fields but no token or timestamps.
                data.put("count", 1);
                this.fillCommon(jsonPacket);
                GlotUtils.logInfo("Add new batched event " + id + ": " + jsonPacket.toString());
                this.eventSync.addEvent(jsonPacket, true, false);
                b = true;
            }
            catch (Exception ex) {
                GlotUtils.logDebug("PUSH BATCH EVENT" + ex.getMessage());
                b = false;
            }
        }
        return b;
    }

    private boolean isAllowedEventId(final int n) {
        boolean b = false;
        for (int i = 0; i < TrackingManager.validEventIds.length; ++i) {
            if (TrackingManager.validEventIds[i] == n) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Keeps only the top-level "events" object. Invalid JSON throws before assignment and leaves
     * eventParams unchanged. Valid JSON without "events" leaves the whole parsed object in
     * eventParams and returns false.
     */
    private boolean loadEventDescriptor(final String s) {
        try {
            this.eventParams = new JSONObject(s);
            if (this.eventParams.has("events")) {
                this.eventParams = this.eventParams.getJSONObject("events");
                return true;
            }
            GlotUtils.logDebug("eventParameters in incorrect format. Please add the correct setup file or tracking WILL NOT WORK \n");
            return false;
        }
        catch (JSONException ex) {
            GlotUtils.logDebug("eventParameters in incorrect format. Please add the correct setup file or tracking WILL NOT WORK (2)\n");
            return false;
        }
    }

    /**
     * The steps depend on each other. initTimers sets launchType and may request server time
     * before checkCrash reads it. readMarkers restores the token counter, session id and closed
     * flag before the id is incremented and checkCrash reads them. The marker is saved last with
     * the flag cleared, so a kill before the next pause reads as a crash. Returns readMarkers'
     * code.
     */
    private int initEvents(final String s) {
        this.configLoaded = false;
        this.initTimers();
        final int readMarkers = this.readMarkers();
        ++this.sessionId;
        // Both helpers receive the singleton, which create() has already pointed at this object
        // before initialize runs.
        this.eventSync = new EventSynchronizer(TrackingManager.instance);
        this.auxTracker = new AuxTracker(TrackingManager.instance);
        HestiaConfigManager.loadConfigFromFile();
        // A bad descriptor is reported through an error event but does not stop initialization.
        if (!this.loadEventDescriptor(s)) {
            this.sendErrorEvent(131754, "[Manager]: Events descriptor could not be acquired! Game provided invalid eventsJSON parameter!", "N/A");
        }
        this.checkCrash(readMarkers);
        this.previousSessionUnclean = false;
        this.saveMarker();
        return readMarkers;
    }

    // A missing marker file means a first launch; otherwise a session that was not closed through pause/destroy counts as a crash.
    private boolean checkCrash(final int n) {
        // An unreadable marker (-101) also takes the else branch and is judged by whatever closed
        // flag readMarkers loaded before failing, false if it read none.
        boolean b = false;
        int n2;
        // With no marker file, the launch is reported as a first launch (launch type 100002, crash
        // code 100006), and the game-time counter starts from zero.
        if (n == -100) {
            this.gameTime = 0;
            this.addAutomaticEvent(51856, 0, 100002, 100006);
            n2 = 100006;
        }
        else {
            n2 = 100006;
            if (!this.previousSessionUnclean) {
                GlotUtils.log("CRASH DETECED ***************** GENERATE AUTOMATIC BI CRASHED EVENT *****************", 1);
                this.timeSpent = 0L;
                n2 = 100005;
            }
            this.addAutomaticEvent(51856, 0, this.launchType, n2);
        }
        if (n2 == 100005) {
            b = true;
        }
        return b;
    }

    public static String getPlatformId() {
        // An empty cached value counts as not fetched, so the id is queried again until
        // PlatformInfo returns a non-empty one.
        if (TrackingManager.cachedPlatformId != null && !TrackingManager.cachedPlatformId.equals("")) {
            return TrackingManager.cachedPlatformId;
        }
        TrackingManager.cachedPlatformId = PlatformInfo.getPlatformId();
        return TrackingManager.cachedPlatformId;
    }

    private String fetchDeviceId() {
        return "";
    }

    /**
     * Milliseconds since boot, including deep sleep. It restarts at every reboot, which is how
     * initTimers notices one.
     */
    private long nowMs() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Called on resume to pick up a newer federation token. A value with control characters is
     * ignored and the old one kept.
     */
    private void refreshFedToken() {
        final String fedToken = PlatformInfo.getFedAccessToken();
        if (GlotUtils.hasControlChars(fedToken)) {
            GlotUtils.logInfo("m_fedAccessToken contains cotrol characters!");
        }
        else {
            this.fedAccessToken = fedToken;
        }
    }

    public static int getGgi() {
        return TrackingManager.ggi;
    }

    public static String getEtsToken() {
        return TrackingManager.etsToken;
    }

    public static String getGameVersion() {
        return TrackingManager.gameVersion;
    }

    /**
     * Maps the wrapper's device type to one of three ids: 0 to 234359, 1 or 5 to 234361, and any
     * other value to 234360.
     */
    private int queryPlatformType() {
        final int deviceType = WrapperUtils.getDeviceType();
        int n;
        if (deviceType == 0) {
            n = 234359;
        }
        else if (deviceType == 1 || deviceType == 5) {
            n = 234361;
        }
        else {
            n = 234360;
        }
        return n;
    }

    public static boolean isTokenRequired() {
        return TrackingManager.tokenRequired;
    }

    public static TrackingManager getInstance() {
        return TrackingManager.instance;
    }

    /**
     * Reads the app property "IAP-EnableCRM": "1" gives 238952, "0" gives 238951, and a missing or
     * other value gives 0.
     */
    private int queryCrmFlag() {
        final String a = javax.microedition.midlet.MidletActivity.getAppProperty(WrapperUtils.getContext(), "IAP-EnableCRM");
        int n = 0;
        if (a != null) {
            if (a.equals("1")) {
                n = 238952;
            }
            else if (a.equals("0")) {
                n = 238951;
            }
        }
        return n;
    }

    // The cipher key is derived from the game's ggi; input is padded with NULs to at least 8 bytes.
    private String encryptField(final String s, final int n) {
        String string = null;
        if (s != null) {
            if (!s.equals("")) {
                try {
                    // Key words for n = 3 are {3, 9, -4, 12726}; the products n * n and n * 4242
                    // wrap around like any int multiplication.
                    final int[] array = { n, n * n, ~n, n * 4242 };
                    String string2 = s;
                    // "abc" becomes "abc" followed by five NULs; strings of 8 or more chars are
                    // left as they are. The check counts chars, not bytes.
                    while (string2.length() < 8) {
                        string2 += '\0';
                    }
                    byte[] array2 = null;
                    try {
                        array2 = GlotUtils.intsToBytes(EventCipher.teaEncrypt(GlotUtils.bytesToInts(string2.getBytes(), false, null), array), false, null);
                    }
                    catch (Exception ex) {}
                    // The result is the marker prefix followed by Codec's encoding of the cipher
                    // bytes; decryptField strips the prefix again. Null or empty input returns
                    // null, which callers send as "N/A".
                    string = "JavaGLOTv3Encrypted" + new String(Codec.encode(array2));
                    return string;
                }
                catch (Exception ex2) {
                    GlotUtils.logException(ex2);
                    return string;
                }
            }
        }
        return string;
    }

    /**
     * The download.code system property, with null or empty turned into "N/A".
     */
    private String getDownloadCodeProp() {
        String s;
        if ((s = System.getProperty("download.code")) == null) {
            s = "N/A";
        }
        else if (s.equals("")) {
            s = "N/A";
        }
        return s;
    }

    /**
     * When an injected IGP code is set, the download code comes from the injectedserialkey
     * property instead; null or empty still becomes "N/A".
     */
    private String getEffectiveDownloadCode() {
        String s = System.getProperty("download.code");
        if (!this.getInjectedIgp().equals("N/A")) {
            s = System.getProperty("injectedserialkey");
        }
        String s2;
        if ((s2 = s) == null) {
            s2 = "N/A";
        }
        else if (s2.equals("")) {
            s2 = "N/A";
        }
        return s2;
    }

    /**
     * The injectedigp system property, with null or empty turned into "N/A"; other methods compare
     * against "N/A" to tell whether one is set.
     */
    private String getInjectedIgp() {
        String s;
        if ((s = System.getProperty("injectedigp")) == null) {
            s = "N/A";
        }
        else if (s.equals("")) {
            s = "N/A";
        }
        return s;
    }

    /**
     * Returns true and rewrites the device file when any current value differs from the stored
     * one, and false when all match. The serial is captured before readDeviceInfo overwrites the
     * field, so the in-memory serial wins. On a first run with no device file, deviceModel is
     * still null, so the comparison fails and the file is written.
     */
    private boolean checkDeviceInfo() {
        final String deviceSerial = this.deviceSerial;
        this.readDeviceInfo();
        String carrier;
        // A carrier of "0", or a country or language of "XX", counts as unknown and is stored as
        // "N/A".
        if ((carrier = WrapperUtils.getCarrier()) == null || carrier.isEmpty() || carrier.equals("0")) {
            carrier = "N/A";
        }
        String country;
        if ((country = WrapperUtils.getCountry()) == null || country.isEmpty() || country.equals("XX")) {
            country = "N/A";
        }
        String language;
        if ((language = WrapperUtils.getLanguage()) == null || language.isEmpty() || language.equals("XX")) {
            language = "N/A";
        }
        final String model = Build.MANUFACTURER + " " + Build.MODEL;
        final String release = Build.VERSION.RELEASE.toUpperCase();
        final boolean checkRoot = NativeUtils.CheckRoot();
        final boolean dataEnabled = this.isDataEnabled();
        final int platformType = this.queryPlatformType();
        // platformType is not kept in the device file, so it is compared against the in-memory
        // value set earlier in initialize.
        if (carrier.equals(this.deviceCarrier) && country.equals(this.deviceCountry) && language.equals(this.deviceLanguage) && model.equals(this.deviceModel) && release.equals(this.osVersion) && checkRoot == this.rooted && dataEnabled == this.networkOk && platformType == this.platformType && deviceSerial.equals(this.deviceSerial)) {
            GlotUtils.logInfo("Device infor: \n" + this.deviceCarrier + "\n" + this.deviceCountry + "\n" + this.deviceLanguage + "\n" + this.deviceModel + "\n" + this.osVersion + "\n" + this.rooted + "\n" + this.platformType);
            return false;
        }
        this.deviceCarrier = carrier;
        this.deviceCountry = country;
        this.deviceLanguage = language;
        this.deviceModel = model;
        this.osVersion = release;
        this.rooted = checkRoot;
        this.networkOk = dataEnabled;
        this.platformType = platformType;
        this.deviceSerial = deviceSerial;
        this.saveDeviceInfo();
        GlotUtils.logInfo("Detect new Device infor !!!!!!! : \n" + this.deviceCarrier + "\n" + this.deviceCountry + "\n" + this.deviceLanguage + "\n" + this.deviceModel + "\n" + this.osVersion + "\n" + this.rooted + "\n" + this.platformType);
        return true;
    }

    /**
     * Reads the fields in saveDeviceInfo's order: carrier, country, language, model, OS version,
     * rooted flag, data flag and serial, newline-separated. A missing file returns false with no
     * error event. A read or decode exception sends error 131757.
     */
    private boolean readDeviceInfo() {
        try {
            final byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("device");
            if (readFileFromInternalStorage2 != null) {
                final String s = new String(readFileFromInternalStorage2, "UTF-8");
                this.deviceCarrier = GlotUtils.getDelimitedField(s, 0, '\n');
                this.deviceCountry = GlotUtils.getDelimitedField(s, 1, '\n');
                this.deviceLanguage = GlotUtils.getDelimitedField(s, 2, '\n');
                this.deviceModel = GlotUtils.getDelimitedField(s, 3, '\n');
                this.osVersion = GlotUtils.getDelimitedField(s, 4, '\n');
                this.rooted = (GlotUtils.getDelimitedField(s, 5, '\n').compareTo("1") == 0);
                this.networkOk = (GlotUtils.getDelimitedField(s, 6, '\n').compareTo("1") == 0);
                this.deviceSerial = GlotUtils.getDelimitedField(s, 7, '\n');
                return true;
            }
            GlotUtils.logInfo("TrackingManager.ReadDeviceInfor: data = null");
            return false;
        }
        catch (Exception ex) {
            GlotUtils.logDebug("TrackingManager.ReadDeviceInfor: " + ex.toString());
        }
        this.sendErrorEvent(131757, "[Manager]: Device (identifiers) were reset due to broken file!", "N/A");
        return false;
    }

    /**
     * Writes the eight newline-separated fields readDeviceInfo expects, with booleans as "1" or
     * "0". A failed write or an exception sends error 131761.
     */
    private void saveDeviceInfo() {
        boolean b = true;
        try {
            if (!GlotUtils.writeFileToInternalStorage2("device", new StringBuilder().append(this.deviceCarrier).append("\n").append(this.deviceCountry).append("\n").append(this.deviceLanguage).append("\n").append(this.deviceModel).append("\n").append(this.osVersion).append("\n").append(this.rooted ? "1" : "0").append("\n").append(this.networkOk ? "1" : "0").append("\n").append(this.deviceSerial).toString().getBytes("UTF-8"))) {
                GlotUtils.logInfo("TrackingManager.SaveDeviceInfor: DEVICEID_FILE_CANNOT_BE_WRITTEN");
                this.sendErrorEvent(131761, "[Manager]: Device (identifiers) cannot be written to file!", "N/A");
            }
            else {
                b = false;
            }
        }
        catch (Exception ex) {
            GlotUtils.logDebug("TrackingManager.SaveDeviceInfor: " + ex.toString());
            b = true;
        }
        if (b) {
            this.sendErrorEvent(131761, "[Manager]: Device (identifiers) cannot be written to file!", "N/A");
        }
    }

    /**
     * Runs before initEvents, so the session id is still 0 here. MULTIPLE_FILES therefore names
     * the log after loadSessionId() + 1, the id initEvents is about to assign: a stored id of 7
     * gives glot_log_8.txt.
     */
    private void loadQaDebugInfo() {
        final String ts = WrapperUtils.getQaDebugInfo();
        try {
            if (ts != null) {
                final JSONObject jsonObj = new JSONObject(ts);
                if (!jsonObj.has("GLOT")) {
                    GlotUtils.logInfo("Cannot get QA DEBUG INFO for GLOT!!!");
                }
                else {
                    final JSONObject jsonObject = jsonObj.getJSONObject("GLOT");
                    if (jsonObject.getInt("LOG") == 1) {
                        GlotUtils.debugMode = true;
                        final File file = new File(Environment.getExternalStorageDirectory() + "/GlotDebug/gv3");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        try {
                            // A missing LOG_FILE_MODE throws here; the inner catch then opens no
                            // log file but leaves debug mode on.
                            final String string = jsonObject.getString("LOG_FILE_MODE");
                            int n = 0;
                            if (string.equals("MULTIPLE_FILES")) {
                                n = 1;
                            }
                            else if (string.equals("CONTINUOUS_FILE")) {
                                n = 2;
                            }
                            String s2;
                            if (n == 1) {
                                int n2;
                                if ((n2 = getInstance().getSessionId()) <= 0) {
                                    n2 = getInstance().loadSessionId() + 1;
                                }
                                s2 = "glot_log_" + n2 + ".txt";
                            }
                            else {
                                s2 = "glot_log.txt";
                            }
                            // Only CONTINUOUS_FILE passes true to openLogFile; MULTIPLE_FILES and
                            // any other mode pass false.
                            if (n == 2) {
                                WrapperUtils.openLogFile(s2, true, "");
                            }
                            else {
                                WrapperUtils.openLogFile(s2, false, "");
                            }
                        }
                        catch (Exception ex) {}
                    }
                    GlotUtils.log(jsonObject.toString(), 1);
                    // LEVEL and INSTANTMODE must both exist. getInt throws otherwise, and the
                    // outer catch leaves instant mode off.
                    GlotUtils.verboseLevel = jsonObject.getInt("LEVEL");
                    if (jsonObject.getInt("INSTANTMODE") == 1) {
                        GlotUtils.log("DETECT INSTANT MODE ", 1);
                        this.instantMode = true;
                    }
                }
            }
        }
        catch (JSONException ex2) {
            GlotUtils.logException(ex2);
        }
    }

    /**
     * True unless the wrapper's value prints as "false", "False" or "FALSE". Any other text,
     * including "null" from a null value, counts as enabled.
     */
    private boolean isDataEnabled() {
        final String s = "" + WrapperUtils.getDataEnabled();
        return s == null || (s.compareTo("false") != 0 && s.compareTo("False") != 0 && s.compareTo("FALSE") != 0);
    }

    private String fetchMacAddress() {
        String s = WrapperUtils.getMacAddress();
        if (s == null || s.compareTo("00:00:00:00:00:00") == 0) {
            s = null;
        }
        return s;
    }

    /**
     * Loads the saved clocks and classifies the launch by comparing now with the saved lastTickMs.
     * A lower now means a reboot (106370, gap = seconds since boot), a higher one a relaunch
     * (100003, gap = now - lastTickMs), and a zero lastTickMs a first launch (100002). Example:
     * lastTickMs 500000, sessionStartMs 200000 and now 560000 give a 60 s gap and timeSpent
     * (500000 - 200000) / 1000 + 1 = 301.
     */
    private boolean initTimers() {
        final long nowMs = this.nowMs();
        this.totalTimeInGame = 0L;
        this.stsReceived = false;
        // Cleared before loading, so a missing time file leaves them at zero and the launch falls
        // into the first-launch branch.
        this.lastTickMs = 0L;
        this.uptimeSec = 0L;
        this.lastClockMs = 0L;
        this.lastSystemTime = 0L;
        this.loadTimeData();
        this.refreshClock();
        if (nowMs < this.lastTickMs) {
            // Uptime went backwards: the device was rebooted since the last save.
            this.clockBack = true;
            this.launchType = 106370;
            this.timeBetweenSessions = nowMs / 1000L;
            if (this.lastTickMs > 0L && this.sessionStartMs > 0L) {
                this.timeSpent = (this.lastTickMs - this.sessionStartMs) / 1000L + 1L;
            }
            final long n = nowMs / 1000L;
            // The gap is added to the server clock only once one exists, since zero still means no
            // server time yet.
            if (this.totalTimeInGame > 0L) {
                this.totalTimeInGame += n;
            }
            this.uptimeSec += n;
        }
        else if (this.lastTickMs > 0L) {
            this.launchType = 100003;
            final long n2 = nowMs - this.lastTickMs;
            this.timeBetweenSessions = n2 / 1000L;
            if (this.sessionStartMs > 0L) {
                this.timeSpent = (this.lastTickMs - this.sessionStartMs) / 1000L + 1L;
            }
            final long n3 = n2 / 1000L;
            if (this.totalTimeInGame > 0L) {
                this.totalTimeInGame += n3;
            }
            this.uptimeSec += n3;
        }
        else {
            this.launchType = 100002;
            this.timeBetweenSessions = 0L;
            this.sessionStartMs = 0L;
            this.timeSpent = 0L;
            this.totalTimeInGame = 0L;
            this.uptimeSec = nowMs / 1000L;
            GlotUtils.logInfo("FIRST LAUNCH DETECTED !!!!!!!!!!!!!!!!");
        }
        // Asks for the server time before the session starts, unless the device was seen offline
        // or a request went out less than three minutes ago.
        this.checkLocate();
        // Session start and last tick both become now and are saved, so a kill right after launch
        // still lets the next launch measure its gap.
        this.lastTickMs = nowMs;
        this.sessionStartMs = nowMs;
        this.saveTimeData();
        return true;
    }

    /**
     * Returns the milliseconds since the previous call and folds them into the clocks. Whole
     * seconds move to uptimeSec and the server clock, and the remainder is kept: a tickMs of 1020
     * adds 1 second and keeps 20. batchMs grows by the whole tickMs before the remainder is taken,
     * so time data is saved about every five seconds.
     */
    private int updateTimers() {
        final long nowMs = this.nowMs();
        int n;
        if (nowMs < 0L) {
            n = 50;
            this.lastTickMs += 50L;
        }
        else {
            n = (int)(nowMs - this.lastTickMs);
            this.lastTickMs = nowMs;
        }
        this.tickMs += n;
        if (this.tickMs >= 1000L) {
            if (this.totalTimeInGame > 0L) {
                this.totalTimeInGame += this.tickMs / 1000L;
            }
            else {
                // With no server time yet, the request is retried; locateServer itself limits it
                // to once per three minutes.
                this.locateServer();
            }
            this.uptimeSec += this.tickMs / 1000L;
            this.batchMs += this.tickMs;
            this.tickMs %= 1000L;
            if (this.batchMs >= 5000L) {
                this.saveTimeData();
                this.batchMs = 0L;
            }
        }
        this.refreshClock();
        // A finished request with a response replaces the server clock, and the result is saved at
        // once.
        if (this.isStsReady()) {
            this.applyStsResult();
            this.saveTimeData();
        }
        return n;
    }

    private void refreshClock() {
        // Both values are whole seconds and are persisted by the next saveTimeData.
        final long n = System.currentTimeMillis() / 1000L;
        final long n2 = NativeUtils.getClockMillis() / 1000L;
        this.lastSystemTime = n;
        this.lastClockMs = n2;
    }

    /**
     * The layout must match loadTimeData. A failed write, or any exception, sends error 131762.
     */
    private void saveTimeData() {
        boolean b = true;
        try {
            GlotUtils.writeLong(this.lastTickMs, this.saveBuffer, 0);
            GlotUtils.writeLong(this.totalTimeInGame, this.saveBuffer, 8);
            GlotUtils.writeLong(this.uptimeSec, this.saveBuffer, 16);
            GlotUtils.writeLong(this.sessionStartMs, this.saveBuffer, 24);
            GlotUtils.writeLong(this.lastSystemTime, this.saveBuffer, 32);
            GlotUtils.writeLong(this.lastClockMs, this.saveBuffer, 40);
            GlotUtils.logInfo("SAVE LAST up time " + this.lastTickMs + "/" + this.sessionStartMs + "/" + this.uptimeSec);
            if (GlotUtils.writeFileToInternalStorage2("glot_save_time", this.saveBuffer)) {
                b = false;
            }
            else {
                GlotUtils.logInfo("TrackingManager.SaveTimeData: can't save file!");
            }
        }
        catch (Exception ex) {
            GlotUtils.logDebug("SAVE TIME" + ex.getMessage());
            GlotUtils.logException(ex);
        }
        if (b) {
            this.sendErrorEvent(131762, "[Manager]: Entire time in game flag cannot be written to file!", "N/A");
        }
    }

    /**
     * A missing file is only logged and leaves the fields as they were. An exception sends error
     * 131758. The file holds six longs in saveTimeData's order.
     */
    private void loadTimeData() {
        boolean b = false;
        try {
            final byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("glot_save_time");
            if (readFileFromInternalStorage2 != null) {
                this.lastTickMs = GlotUtils.readLong(readFileFromInternalStorage2, 0);
                this.totalTimeInGame = GlotUtils.readLong(readFileFromInternalStorage2, 8);
                this.uptimeSec = GlotUtils.readLong(readFileFromInternalStorage2, 16);
                this.sessionStartMs = GlotUtils.readLong(readFileFromInternalStorage2, 24);
                this.lastSystemTime = GlotUtils.readLong(readFileFromInternalStorage2, 32);
                this.lastClockMs = GlotUtils.readLong(readFileFromInternalStorage2, 40);
                GlotUtils.logInfo("LOAD LAST up time " + this.lastTickMs + "/" + this.sessionStartMs + "/" + this.uptimeSec);
            }
            else {
                GlotUtils.logInfo("TrackingManager.LoadTimeData: data == null !!!");
            }
        }
        catch (Exception ex) {
            GlotUtils.logDebug("LOAD SAVED TIME" + ex.getMessage());
            b = true;
        }
        if (b) {
            this.sendErrorEvent(131758, "[Manager]: Entire time in game flag has been reset due to broken file!", "N/A");
        }
    }

    private void fetchInstallInfo() {
        this.installTime = WrapperUtils.getInstallTime();
        this.installRandom = this.randomInstallId();
    }

    /**
     * Takes the install time and a fresh random id and stores them as two longs in a 16-byte file.
     * Failure sends error 131762.
     */
    private void saveInstallInfo() {
        boolean b = true;
        this.fetchInstallInfo();
        try {
            final byte[] array = new byte[16];
            GlotUtils.writeLong(this.installTime, array, 0);
            GlotUtils.writeLong(this.installRandom, array, 8);
            GlotUtils.logInfo("SAVE INSTALL INFO: " + this.installTime + "/" + this.installRandom);
            if (GlotUtils.writeFileToInternalStorage2("glot_install_info", array)) {
                b = false;
            }
            else {
                GlotUtils.logInfo("TrackingManager.WriteInstallInfo: can't save file!");
            }
        }
        catch (Exception ex) {
            GlotUtils.logDebug("SAVE INSTALL INFO" + ex.getMessage());
            GlotUtils.logException(ex);
        }
        if (b) {
            this.sendErrorEvent(131762, "[Manager]: Entire time in game flag cannot be written to file!", "N/A");
        }
    }

    /**
     * Returns 0 when loaded, -100 for a missing file and -101 on a read error. initialize writes a
     * new file only for -100, so after -101 the install fields may stay at zero for this run.
     */
    private int readInstallInfo() {
        try {
            final byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("glot_install_info");
            if (readFileFromInternalStorage2 != null) {
                this.installTime = GlotUtils.readLong(readFileFromInternalStorage2, 0);
                this.installRandom = GlotUtils.readLong(readFileFromInternalStorage2, 8);
                GlotUtils.logInfo("SAVE INSTALL INFO: " + this.installTime + "/" + this.installRandom);
                return 0;
            }
            GlotUtils.logInfo("TrackingManager.ReadInstallInfo: data == null !!!");
            return -100;
        }
        catch (Exception ex) {
            GlotUtils.logException(ex);
            return -101;
        }
    }

    // Requests the server time at most once every three minutes while connected.
    private void locateServer() {
        if (!this.notConnected) {
            if (this.lastLocateMs == 0L || System.currentTimeMillis() - this.lastLocateMs >= 180000L) {
                this.lastLocateMs = System.currentTimeMillis();
                // The uploader is created lazily and shared with isStsReady and applyStsResult,
                // which release it once the request ends. A request still in flight is not
                // restarted.
                if (this.locateUploader == null) {
                    this.locateUploader = new AnalyticsUploader();
                }
                if (!this.locateUploader.isActive()) {
                    this.locateUploader.connectGet(locateUrl, "/locate/auth");
                }
            }
        }
    }

    /**
     * Becomes true once the request has finished with a response text, and then copies the current
     * server clock into prevServerTime so applyStsResult can measure the jump. A request that
     * finished without a response is disconnected and dropped, so the next locateServer call
     * starts a new one.
     */
    private boolean isStsReady() {
        boolean b = false;
        if (this.locateUploader != null) {
            if (!this.locateUploader.isActive()) {
                if (this.locateUploader.responseText != null) {
                    this.prevServerTime = this.totalTimeInGame;
                    b = true;
                }
                else {
                    this.locateUploader.disconnect();
                    this.locateUploader = null;
                }
            }
        }
        return b;
    }

    /**
     * Replaces the server clock with the response date in seconds and adds the jump to the session
     * gap and to uptime. Nothing is added when there was no earlier server time or on a first
     * launch. Example: an earlier clock of 1000 and a new server time of 1060 add 60 seconds to
     * both.
     */
    private void applyStsResult() {
        final long n = this.locateUploader.serverDate / 1000L;
        this.locateUploader.reset();
        this.locateUploader = null;
        this.totalTimeInGame = n;
        final long n2 = this.totalTimeInGame - this.prevServerTime;
        GlotUtils.logInfo("Get new STS  " + this.totalTimeInGame);
        this.stsReceived = true;
        if (this.prevServerTime < 1L) {
            this.prevServerTime = 0L;
        }
        else if (this.launchType != 100002) {
            GlotUtils.logInfo("Get new STS. Time different with old value: " + n2);
            this.timeBetweenSessions += n2;
            this.uptimeSec += n2;
        }
    }

    /**
     * Reads the 34-byte marker written by saveMarker into the token counter, closed flag, game
     * time, the two markers, flag and session id. Returns 0, -100 when there is no file, or -101
     * on a read error; checkCrash branches on these codes.
     */
    private int readMarkers() {
        try {
            final byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("File_marker");
            if (readFileFromInternalStorage2 != null) {
                this.tokenCounter = GlotUtils.readLong(readFileFromInternalStorage2, 0);
                this.previousSessionUnclean = (readFileFromInternalStorage2[8] != 0);
                this.gameTime = GlotUtils.readInt(readFileFromInternalStorage2, 9);
                this.markerA = GlotUtils.readLong(readFileFromInternalStorage2, 13);
                this.markerB = GlotUtils.readLong(readFileFromInternalStorage2, 21);
                this.markerFlag = readFileFromInternalStorage2[29];
                this.sessionId = GlotUtils.readInt(readFileFromInternalStorage2, 30);
                GlotUtils.logInfo("LOAD Marker " + this.previousSessionUnclean + "/" + this.tokenCounter);
                return 0;
            }
            GlotUtils.logInfo("TrackingManager.ReadMarkers: data == null !!!");
            return -100;
        }
        catch (Exception ex) {
            GlotUtils.logException(ex);
            return -101;
        }
    }

    private void checkLocate() {
        this.locateServer();
    }

    /**
     * Reverses encryptField under the same ggi: strips the marker prefix when present, decodes,
     * deciphers and trims. trim removes the NUL padding but also any leading or trailing spaces of
     * the original value. Null or empty input returns null, and a failure in the cipher step ends
     * in the outer catch and also returns null.
     */
    private String decryptField(final String s, final int n) {
        String string = null;
        if (s != null) {
            if (!s.equals("")) {
                try {
                    final int[] array = { n, n * n, ~n, n * 4242 };
                    byte[] array2 = Codec.decode(s.startsWith("JavaGLOTv3Encrypted") ? s.substring("JavaGLOTv3Encrypted".length()) : s);
                    byte[] array3 = null;
                    try {
                        array3 = GlotUtils.intsToBytes(EventCipher.teaDecrypt(GlotUtils.bytesToInts(array2, false, null), array), false, null);
                    }
                    catch (Exception ex) {}
                    string = new String(array3).trim();
                    return string;
                }
                catch (Exception ex2) {
                    GlotUtils.logException(ex2);
                    return string;
                }
            }
        }
        return string;
    }

    /**
     * Runs only once. Without a non-empty vendor identifier from the wrapper nothing is set up,
     * initialized stays false and trackEvent rejects everything. Otherwise QA info is read first
     * so logging and instant mode apply from the start, and parseVersion runs before any event
     * because ggi and version feed encryption and data.ver.
     */
    private void initialize(final String binaryVersion, final String s) {
        if (!this.initialized) {
            // Send interval and first countdown come from the inherited settings, which the log
            // lines label as the default and the first-after-start time to contact the server.
            this.sendInterval = socketTimeoutMs;
            this.countdown = backoffMs;
            this.gdidState = 0;
            this.loadQaDebugInfo();
            this.binaryVersion = "Binary/" + "323";
            this.deviceId = this.fetchDeviceId();
            this.vendorIdentifier = WrapperUtils.getHdidfv();
            if (this.vendorIdentifier != null) {
                if (!this.vendorIdentifier.equals("")) {
                    this.macAddress = this.fetchMacAddress();
                    this.downloadCode = this.getDownloadCodeProp();
                    this.extraId = WrapperUtils.getExtraId();
                    this.configId = binaryVersion;
                    this.channelId = this.queryChannelId();
                    this.parseVersion(this.configId);
                    GlotUtils.log("**************************************** GLOTv3 Initialize **********************************************", 1);
                    GlotUtils.log("GLOTv3 VERSION: " + "323", 1);
                    GlotUtils.log("Max number of events per message: " + maxRetries, 1);
                    GlotUtils.log("Max lengh of one message: " + readTimeoutMs, 1);
                    GlotUtils.log("Valid time (day) of serverconfig: " + maxConnections, 1);
                    GlotUtils.log("Connection retry: " + redirectLimit, 1);
                    GlotUtils.log("Default time to connect to server: " + socketTimeoutMs, 1);
                    GlotUtils.log("Time to connect to server the first time after game start: " + backoffMs, 1);
                    GlotUtils.log("Request timeout: " + connectDelayMs, 1);
                    GlotUtils.log("Using game ggi: " + TrackingManager.ggi, 1);
                    GlotUtils.log("Using game version: " + TrackingManager.gameVersion, 1);
                    GlotUtils.log("Using device mac: " + this.macAddress, 1);
                    String s2;
                    if (this.vendorIdentifier == null || this.vendorIdentifier == "") {
                        s2 = "N/A";
                    }
                    else {
                        s2 = this.vendorIdentifier;
                    }
                    GlotUtils.log("Using PHD device identifier for vendor: " + s2, 1);
                    GlotUtils.log("Using device identifier: " + this.deviceId, 1);
                    GlotUtils.log("Using Download Code: " + this.downloadCode, 1);
                    GlotUtils.log("Using IGP Code: " + TrackingManager.igpCode, 1);
                    GlotUtils.log("Using Injected IGP Code: " + this.getInjectedIgp(), 1);
                    GlotUtils.log("Using ETS version: ETSv2", 1);
                    this.gdidManager = new GlobalDeviceIdManager();
                    // Called for its side effect: it records whether the device is online before
                    // initTimers asks for the server time.
                    this.canSend();
                    this.initEvents(s);
                    // No file (-100) writes fresh install info, 0 keeps what was read, and -101
                    // writes nothing.
                    if (this.readInstallInfo() == -100) {
                        this.saveInstallInfo();
                    }
                    this.configLoader = new EveConfigLoader(this.configId);
                    this.eventSync.start();
                    this.auxTracker.start();
                    this.ready = true;
                    this.platformType = this.queryPlatformType();
                    this.deviceStatus = this.queryCrmFlag();
                    this.checkDeviceInfo();
                    // Device info event, queued while initialized is still false; trackEvent
                    // accepts id 51905 in that state, and countEvent never counts it. The value
                    // order must match the descriptor's params for 51905.
                    this.trackEvent(51905, new Object[]{Integer.valueOf(this.deviceStatus), this.deviceCarrier, this.deviceCountry, "Android", this.deviceLanguage, this.deviceModel, Integer.valueOf(this.networkOk ? 1 : 0), this.deviceSerial, this.osVersion, "323", Integer.valueOf(this.rooted ? 1 : 0), Integer.valueOf(this.platformType)});
                    this.addAutomaticEvent(51922, 0, 0, 0);
                    // Only from here on do other events pass trackEvent, and the ticker starts 50
                    // ms later on the main looper.
                    this.initialized = true;
                    this.tickHandler = new Handler(Looper.getMainLooper());
                    this.tickHandler.postDelayed(this.ticker, 50L);
                    return;
                }
            }
            GlotUtils.logDebug("Initialize !!!!!!!!!!!!!! Using ETSv2 but has wrong HDIDFV.");
        }
    }

    /**
     * The CHANNEL_ID config value as an int, or 0 when absent; a non-numeric value throws
     * NumberFormatException out of initialize.
     */
    protected int queryChannelId() {
        final String ct = WrapperUtils.getConfigValue("CHANNEL_ID");
        int int1;
        if (ct != null) {
            int1 = Integer.parseInt(ct);
        }
        else {
            int1 = 0;
        }
        return int1;
    }

    /**
     * Builds one event from descriptor entry n and positional values, then queues it. Each value's
     * runtime type must fit its descriptor entry: Integer for int, dimension or int metric, Float
     * for float, String otherwise; a mismatch throws ClassCastException out of the method. Id
     * 51935 is ignored without a trace.
     */
    public void trackEvent(final int n, final Object[] array) {
        if (n != 51935) {
            // Rejected once onDestroy has cleared initialized, except for the device info event
            // sent during initialize.
            if (this.initialized || n == 51905) {
                // Accepted when not paused, during initialize, or for allowlisted ids. A paused,
                // initialized tracker reports any other id as too early.
                if (!this.paused || !this.initialized || this.isAllowedEventId(n)) {
                    if (this.blockedByServer) {
                        GlotUtils.logInfo("BLOCKED ADDING from server !!!!!!!!!!");
                    }
                    else {
                        try {
                            if (this.eventParams.has("" + n)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = this.eventParams.getJSONObject("" + n);
                                }
                                catch (JSONException ex) {
                                    jsonObject = null;
                                    GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + n);
                                }
                                if (jsonObject != null) {
                                    if (jsonObject.has("dis")) {
                                        GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + n);
                                    }
                                    else {
                                        final JsonPacket jsonPacket = new JsonPacket();
                                        jsonPacket.type = 0;
                                        // Packet types are 0 for normal, 2 for batched when
                                        // batch_size (or pointcut_batch_size if batch_size is
                                        // absent) is positive, and 1 for priority when prio is 1,
                                        // which overrides batching.
                                        if (jsonObject.has("batch_size") || jsonObject.has("pointcut_batch_size")) {
                                            int int1 = 0;
                                            try {
                                                int1 = jsonObject.has("batch_size") ? jsonObject.getInt("batch_size") : jsonObject.getInt("pointcut_batch_size");
                                            }
                                            catch (JSONException ex2) {
                                                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                                            }
                                            if (int1 > 0) {
                                                jsonPacket.type = 2;
                                            }
                                        }
                                        if (jsonObject.has("prio")) {
                                            int int3;
                                            try {
                                                int3 = jsonObject.getInt("prio");
                                            }
                                            catch (JSONException ex3) {
                                                int3 = 0;
                                            }
                                            if (int3 == 1) {
                                                jsonPacket.type = 1;
                                            }
                                        }
                                        final JSONObject json = jsonPacket.json;
                                        jsonPacket.id = n;
                                        json.put("type", jsonPacket.id);
                                        final JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("ver", (Object)TrackingManager.gameVersion);
                                        json.put("data", (Object)jsonObject2);
                                        final JSONArray jsonArray = jsonObject.getJSONArray("params");
                                        final int length = jsonArray.length();
                                        // An empty params list accepts any number of values and
                                        // sends only ver plus the common fields. Otherwise the
                                        // counts must match exactly; a mismatch sends error 131767
                                        // (too few) or 131766 (too many) and drops the event.
                                        if (length != array.length && length != 0) {
                                            GlotUtils.logDebug("AddEvent ERROR Too many or too few event parameter " + n + ". Expected: " + length + ", received: " + array.length);
                                            if (array.length < length) {
                                                this.sendErrorEvent(131767, "[Manager]: Too few parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                                            }
                                            else if (array.length > length) {
                                                this.sendErrorEvent(131766, "[Manager]: Too many parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                                            }
                                        }
                                        else {
                                            if (length != 0) {
                                                if (GlotUtils.debugMode && n == 168904) {
                                                    final String s = (String)array[0];
                                                    final long long1 = Long.parseLong(s.substring(s.lastIndexOf(124) + 1));
                                                    GlotUtils.logInfo("Adding ZORO EVENT with ts value: " + long1 + " ->>> " + GlotUtils.formatDate(long1));
                                                }
                                                // Values map to descriptor entries by index. A
                                                // disabled entry, or one without the key field ("k"
                                                // with proxyEnabled, else "p"), is skipped and its
                                                // value ignored.
                                                for (int i = 0; i < length; ++i) {
                                                    final JSONObject jsonObject3 = (JSONObject)jsonArray.get(i);
                                                    if (!jsonObject3.has("dis")) {
                                                        if (jsonObject3.has(proxyEnabled ? "k" : "p")) {
                                                            final String string = jsonObject3.getString(proxyEnabled ? "k" : "p");
                                                            String string2;
                                                            if (jsonObject3.has("metric_type")) {
                                                                string2 = jsonObject3.getString("metric_type");
                                                            }
                                                            else {
                                                                string2 = "NAN";
                                                            }
                                                            int n2 = 0;
                                                            if (jsonObject3.has("encrypt")) {
                                                                n2 = ((jsonObject3.getString("encrypt").compareTo("yes") == 0) ? 1 : 0);
                                                            }
                                                            final Object o = array[i];
                                                            final String string3 = jsonObject3.getString("type");
                                                            try {
                                                                // metric_type counts as well as type: an int metric
                                                                // forces an integer even when type says otherwise,
                                                                // and a float metric forces float rounding.
                                                                if (string3.compareTo("int") != 0 && string3.compareTo("dimension") != 0 && string2.compareTo("int") != 0) {
                                                                    // The rounding truncates toward zero after adding
                                                                    // 0.005: -1.234 becomes (int)(-122.9) = -122, stored
                                                                    // as -1.22.
                                                                    if (string3.compareTo("float") == 0 || string2.compareTo("float") == 0) {
                                                                        // Rounded to two decimals.
                                                                        jsonObject2.put(string, Float.valueOf((int)((((Float)o).floatValue() + 0.005) * 100.0) / 100.0F));
                                                                    }
                                                                    else if (n2 != 0) {
                                                                        // A string with control characters abandons the
                                                                        // whole event after one error event 131768, even
                                                                        // when earlier parameters were already filled.
                                                                        if (GlotUtils.hasControlChars((String)o)) {
                                                                            this.sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                                                            return;
                                                                        }
                                                                        final String encryptValue = this.encryptValue((String)o);
                                                                        String s2;
                                                                        if (encryptValue == null) {
                                                                            s2 = "N/A";
                                                                        }
                                                                        else {
                                                                            s2 = encryptValue;
                                                                        }
                                                                        jsonObject2.put(string, (Object)s2);
                                                                    }
                                                                    else {
                                                                        if (GlotUtils.hasControlChars((String)o)) {
                                                                            this.sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                                                            return;
                                                                        }
                                                                        final JSONObject jsonObject4 = jsonObject2;
                                                                        String s3;
                                                                        // Empty strings are sent as "N/A".
                                                                        if (((String)o).isEmpty()) {
                                                                            s3 = "N/A";
                                                                        }
                                                                        else {
                                                                            s3 = (String)o;
                                                                        }
                                                                        jsonObject4.put(string, (Object)s3);
                                                                    }
                                                                }
                                                                else {
                                                                    jsonObject2.put(string, ((Integer)o).intValue());
                                                                }
                                                            }
                                                            catch (NumberFormatException ex4) {
                                                                GlotUtils.logDebug("Parse numeric parameter " + o.toString());
                                                                jsonObject2.put(string, (Object)o.toString());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else {
                                                GlotUtils.logDebug("Event has no params !!!!\t" + n);
                                            }
                                            // Batched packets skip countEvent and saveMarker;
                                            // addBatchedEvent applies the common fields itself.
                                            if (jsonPacket.type == 2) {
                                                this.addBatchedEvent(jsonPacket);
                                                if (this.instantMode) {
                                                    this.countdown = -1;
                                                }
                                            }
                                            else {
                                                this.fillCommon(jsonPacket);
                                                // A priority packet, or any packet in instant mode,
                                                // sets countdown to -1 so the next tick sends.
                                                if (jsonPacket.type == 1 || this.instantMode) {
                                                    this.countdown = -1;
                                                }
                                                GlotUtils.log("Add new event " + n + ":" + jsonPacket.toString(), 1);
                                                this.eventSync.addEvent(jsonPacket, true, false);
                                                this.countEvent(jsonPacket.id);
                                                // Persists the advanced token counter, so the next
                                                // launch continues numbering from this event.
                                                this.saveMarker();
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // An id missing from the descriptor is reported with error tracker
                                // id 3.
                                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + n);
                                this.sendErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + n, "N/A");
                            }
                        }
                        catch (JSONException ex5) {
                            GlotUtils.logDebug("Addevent Unknown json error !!!\t" + n);
                        }
                    }
                }
                else {
                    this.sendErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + n, "N/A");
                }
            }
            else {
                GlotUtils.logInfo("Adding event " + n + " failed! Please make sure that OnDestroy was not called!");
            }
        }
    }

    /**
     * Queues error event 51885 carrying tracker id n, revision "323", reason s and the related
     * uuid s2. Before initEvents creates the synchronizer, the event is only logged. Returns true
     * in both cases and false only when building the JSON throws.
     */
    protected boolean sendErrorEvent(final int n, final String s, final String s2) {
        try {
            final JsonPacket jsonPacket = new JsonPacket(51885, 0);
            final JSONObject json = jsonPacket.json;
            json.put("type", 51885);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_tracker_id", n);
            jsonObject.put("glot_revision", "323");
            jsonObject.put("error_reason", (Object)s);
            jsonObject.put("event_or_package_uuid", (Object)s2);
            json.put("data", (Object)jsonObject);
            // The too-early error stamps its own timestamps and uuid instead of calling
            // fillCommon, so it takes no token and carries no session fields.
            if (n == 131765) {
                final String currentTsString = this.currentTsString();
                final String timestampLocal = this.timestampLocal();
                json.put("ts", Integer.parseInt(currentTsString));
                json.put("ts_local", Integer.parseInt(timestampLocal));
                json.put("uuid", (Object)UUID.randomUUID().toString());
            }
            else {
                this.fillCommon(jsonPacket);
            }
            GlotUtils.log("Add automatic event: ERROR_EVENT:\t" + jsonPacket, 1);
            if (this.eventSync != null) {
                this.eventSync.addEvent(jsonPacket, true, false);
                return true;
            }
            return true;
        }
        catch (JSONException ex) {
            GlotUtils.logDebug("JSON exception on auto generated BI event !!!" + ex.getMessage());
            return false;
        }
    }

    /**
     * Normalizes a stored event in place. Any parameter whose descriptor entry has an encrypt key,
     * whatever its value, gets the marker prefix once. A missing uuid or ts_local is added, ts,
     * ses_id, ses_t and connectivity stored as strings become ints, and sts is removed. A missing
     * data, type, descriptor entry, ts, ses_id, ses_t or connectivity throws JSONException, which
     * is logged and skips the remaining steps.
     */
    public void validateEvent(final JSONObject jsonObject) {
        try {
            final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
            final int int1 = jsonObject.getInt("type");
            final JSONArray jsonArray = this.eventParams.getJSONObject("" + int1).getJSONArray("params");
            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                final JSONObject jsonObject3 = (JSONObject)jsonArray.get(i);
                if (jsonObject3.has("encrypt")) {
                    final String string = jsonObject3.getString(proxyEnabled ? "k" : "p");
                    final String string2 = jsonObject2.getString(string);
                    String string3;
                    if (string2.startsWith("JavaGLOTv3Encrypted")) {
                        string3 = string2;
                    }
                    else {
                        string3 = "JavaGLOTv3Encrypted" + string2;
                    }
                    jsonObject2.put(string, (Object)string3);
                }
            }
            if (!jsonObject.has("uuid")) {
                jsonObject.put("uuid", (Object)UUID.randomUUID().toString());
            }
            if (!jsonObject.has("ts_local")) {
                jsonObject.put("ts_local", Integer.parseInt(this.timestampLocal()));
            }
            if (jsonObject.get("ts") instanceof String) {
                jsonObject.put("ts", Integer.parseInt(jsonObject.getString("ts")));
            }
            if (jsonObject2.get("ses_id") instanceof String) {
                jsonObject2.put("ses_id", Integer.parseInt(jsonObject2.getString("ses_id")));
            }
            if (jsonObject2.get("ses_t") instanceof String) {
                jsonObject2.put("ses_t", Integer.parseInt(jsonObject2.getString("ses_t")));
            }
            if (jsonObject2.get("connectivity") instanceof String) {
                jsonObject2.put("connectivity", Integer.parseInt(jsonObject2.getString("connectivity")));
            }
            if (jsonObject2.has("sts")) {
                jsonObject2.remove("sts");
            }
        }
        catch (JSONException ex) {
            GlotUtils.logDebug("Error while validating the event !!!\t" + jsonObject.toString());
        }
    }

    /**
     * Uses the ggi parsed during initialize; before parseVersion runs, the key would come from the
     * default ggi of 0.
     */
    public String encryptValue(final String s) {
        return this.encryptField(s, TrackingManager.ggi);
    }

    public String decryptValue(final String s) {
        return this.decryptField(s, TrackingManager.ggi);
    }

    protected String getConfigId() {
        return this.configId;
    }

    /**
     * String-only counterpart of trackEvent, with the same gating, packet typing, count check and
     * queueing; values are parsed according to their descriptor type instead of cast. Every value,
     * numeric ones included, is checked for control characters before it is parsed.
     */
    public void trackStringEvent(final int n, final String[] array) {
        if (n != 51935) {
            if (this.initialized || n == 51905) {
                if (!this.paused || !this.initialized || this.isAllowedEventId(n)) {
                    if (this.blockedByServer) {
                        GlotUtils.logInfo("BLOCKED ADDING from server !!!!!!!!!!");
                    }
                    else {
                        try {
                            if (this.eventParams.has("" + n)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = this.eventParams.getJSONObject("" + n);
                                }
                                catch (JSONException ex) {
                                    jsonObject = null;
                                    GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + n);
                                }
                                if (jsonObject != null) {
                                    if (jsonObject.has("dis")) {
                                        GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + n);
                                    }
                                    else {
                                        final JsonPacket jsonPacket = new JsonPacket();
                                        jsonPacket.type = 0;
                                        if (jsonObject.has("batch_size") || jsonObject.has("pointcut_batch_size")) {
                                            int int1 = 0;
                                            try {
                                                int1 = jsonObject.has("batch_size") ? jsonObject.getInt("batch_size") : jsonObject.getInt("pointcut_batch_size");
                                            }
                                            catch (JSONException ex2) {
                                                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                                            }
                                            if (int1 > 0) {
                                                jsonPacket.type = 2;
                                            }
                                        }
                                        if (jsonObject.has("prio")) {
                                            int int3;
                                            try {
                                                int3 = jsonObject.getInt("prio");
                                            }
                                            catch (JSONException ex3) {
                                                int3 = 0;
                                            }
                                            if (int3 == 1) {
                                                jsonPacket.type = 1;
                                            }
                                        }
                                        final JSONObject json = jsonPacket.json;
                                        jsonPacket.id = n;
                                        json.put("type", jsonPacket.id);
                                        final JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("ver", (Object)TrackingManager.gameVersion);
                                        json.put("data", (Object)jsonObject2);
                                        final JSONArray jsonArray = jsonObject.getJSONArray("params");
                                        final int length = jsonArray.length();
                                        if (length != array.length && length != 0) {
                                            GlotUtils.logDebug("AddEvent ERROR Too many or too few event parameter " + n + ". Expected: " + length + ", received: " + array.length);
                                            if (array.length < length) {
                                                this.sendErrorEvent(131767, "[Manager]: Too few parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                                            }
                                            else if (array.length > length) {
                                                this.sendErrorEvent(131766, "[Manager]: Too many parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                                            }
                                        }
                                        else {
                                            if (length != 0) {
                                                if (GlotUtils.debugMode && n == 168904) {
                                                    final String s = array[0];
                                                    final long long1 = Long.parseLong(s.substring(s.lastIndexOf(124) + 1));
                                                    GlotUtils.logInfo("Adding ZORO EVENT with ts value: " + long1 + " ->>> " + GlotUtils.formatDate(long1));
                                                }
                                                for (int i = 0; i < length; ++i) {
                                                    final JSONObject jsonObject3 = (JSONObject)jsonArray.get(i);
                                                    if (!jsonObject3.has("dis")) {
                                                        if (jsonObject3.has(proxyEnabled ? "k" : "p")) {
                                                            final String string = jsonObject3.getString(proxyEnabled ? "k" : "p");
                                                            String string2;
                                                            if (jsonObject3.has("metric_type")) {
                                                                string2 = jsonObject3.getString("metric_type");
                                                            }
                                                            else {
                                                                string2 = "NAN";
                                                            }
                                                            int n2 = 0;
                                                            if (jsonObject3.has("encrypt")) {
                                                                n2 = ((jsonObject3.getString("encrypt").compareTo("yes") == 0) ? 1 : 0);
                                                            }
                                                            String s4 = array[i];
                                                            if (GlotUtils.hasControlChars(s4)) {
                                                                this.sendErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                                                return;
                                                            }
                                                            final String string3 = jsonObject3.getString("type");
                                                            try {
                                                                if (string3.compareTo("int") != 0 && string3.compareTo("dimension") != 0 && string2.compareTo("int") != 0) {
                                                                    if (string3.compareTo("float") == 0 || string2.compareTo("float") == 0) {
                                                                        // An optional "FLOAT:" prefix is stripped:
                                                                        // "FLOAT:3.14159" becomes (int)(314.659) / 100 =
                                                                        // 3.14.
                                                                        if (s4.startsWith("FLOAT:")) {
                                                                            s4 = s4.substring(6);
                                                                        }
                                                                        // Rounded to two decimals.
                                                                        jsonObject2.put(string, Float.valueOf((int)((Float.parseFloat(s4) + 0.005) * 100.0) / 100.0F));
                                                                    }
                                                                    else if (n2 != 0) {
                                                                        final String encryptValue = this.encryptValue(s4);
                                                                        String s2;
                                                                        if (encryptValue == null) {
                                                                            s2 = "N/A";
                                                                        }
                                                                        else {
                                                                            s2 = encryptValue;
                                                                        }
                                                                        jsonObject2.put(string, (Object)s2);
                                                                    }
                                                                    else {
                                                                        final JSONObject jsonObject4 = jsonObject2;
                                                                        String s3;
                                                                        if (s4.isEmpty()) {
                                                                            s3 = "N/A";
                                                                        }
                                                                        else {
                                                                            s3 = s4;
                                                                        }
                                                                        jsonObject4.put(string, (Object)s3);
                                                                    }
                                                                }
                                                                else {
                                                                    // "INT:42" is stored as 42. A value that does not
                                                                    // parse, such as "abc", reaches the catch below and
                                                                    // is kept as the raw string.
                                                                    if (s4.startsWith("INT:")) {
                                                                        s4 = s4.substring(4);
                                                                    }
                                                                    jsonObject2.put(string, Integer.parseInt(s4));
                                                                }
                                                            }
                                                            catch (NumberFormatException ex4) {
                                                                GlotUtils.logDebug("Parse numeric parameter " + s4);
                                                                jsonObject2.put(string, (Object)s4);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else {
                                                GlotUtils.logDebug("Event has no params !!!!");
                                            }
                                            if (jsonPacket.type == 2) {
                                                this.addBatchedEvent(jsonPacket);
                                                if (this.instantMode) {
                                                    this.countdown = -1;
                                                }
                                            }
                                            else {
                                                this.fillCommon(jsonPacket);
                                                if (jsonPacket.type == 1 || this.instantMode) {
                                                    this.countdown = -1;
                                                }
                                                GlotUtils.log("Add new event " + n + ":" + jsonPacket.toString(), 1);
                                                this.eventSync.addEvent(jsonPacket, true, false);
                                                this.countEvent(jsonPacket.id);
                                                this.saveMarker();
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                GlotUtils.logDebug("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + n);
                                this.sendErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + n, "N/A");
                            }
                        }
                        catch (JSONException ex5) {
                            GlotUtils.logDebug("Addevent Unknown json error !!!");
                        }
                    }
                }
                else {
                    this.sendErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + n, "N/A");
                }
            }
            else {
                GlotUtils.logInfo("Adding event " + n + " failed! Please make sure that OnDestroy was not called!");
            }
        }
    }

    /**
     * Adds the fields every queued packet shares. Non-batched packets take the next token and
     * server and local timestamps in seconds. Every packet gets a new uuid, the connectivity code,
     * and gt and ses_t as float seconds: a gameTime of 1500 ms gives (1500 + 999) / 1000 = 2.499.
     * Failures are logged and leave the packet partly filled.
     */
    protected void fillCommon(final JsonPacket jsonPacket) {
        try {
            if (jsonPacket.type != 2) {
                jsonPacket.json.put("token", (Object)("" + this.nextToken()));
                final String currentTsString = this.currentTsString();
                final String timestampLocal = this.timestampLocal();
                jsonPacket.json.put("ts", Integer.parseInt(currentTsString));
                jsonPacket.json.put("ts_local", Integer.parseInt(timestampLocal));
            }
            jsonPacket.json.put("uuid", (Object)UUID.randomUUID().toString());
            final JSONObject jsonObject = jsonPacket.json.getJSONObject("data");
            jsonObject.put("connectivity", this.connectivityCode());
            jsonObject.put("gt", Float.valueOf((this.gameTime + 999.0F) / 1000.0F));
            jsonObject.put("ses_id", this.sessionId);
            final float n = (this.nowMs() - this.sessionStartMs + 999.0F) / 1000.0F;
            // A computed value of zero is sent as 1.
            jsonObject.put("ses_t", Float.valueOf((n == 0.0F) ? 1.0F : n));
        }
        catch (Exception ex) {
            GlotUtils.logDebug("When adding automatic event params]" + ex.getMessage());
            GlotUtils.logException(ex);
        }
    }

    /**
     * Counts queued non-batched events per id for checkEventSpam, skipping instant mode and the
     * device info event 51905.
     */
    void countEvent(final int n) {
        if (!this.instantMode && n != 51905) {
            if (TrackingManager.eventCounts.containsKey(n)) {
                TrackingManager.eventCounts.put(n, (int)TrackingManager.eventCounts.get(n) + 1);
            }
            else {
                TrackingManager.eventCounts.put(n, 1);
            }
        }
    }

    public String getVendorId() {
        return this.vendorIdentifier;
    }

    public String getGdidValue() {
        return this.gdidValue;
    }

    /**
     * Returns the cached token and asks PlatformInfo again only while it is null or empty. A
     * fetched value with control characters is ignored, and the old one is returned.
     */
    protected String getFedAccessToken() {
        if (this.fedAccessToken == null || this.fedAccessToken.equals("")) {
            final String mq = PlatformInfo.getFedAccessToken();
            if (GlotUtils.hasControlChars(mq)) {
                GlotUtils.logInfo("m_fedAccessToken contains cotrol characters!");
            }
            else {
                this.fedAccessToken = mq;
            }
        }
        return this.fedAccessToken;
    }

    protected String currentTsString() {
        return "" + System.currentTimeMillis() / 1000L;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public String getExtraId() {
        return this.extraId;
    }

    public String getSerial() {
        return WrapperUtils.getSerial();
    }

    /**
     * nextInt(999999) yields 0 to 999998, so ids run from 1 to 999999.
     */
    public int randomInstallId() {
        return new Random().nextInt(999999) + 1;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public long getInstallRandom() {
        return this.installRandom;
    }

    /**
     * Called from tick() once per sendInterval milliseconds. The counts are cleared after each
     * check, so each interval is judged on its own.
     */
    void checkEventSpam() {
        if (!this.instantMode) {
            for (Map.Entry entry : (Set<Map.Entry>)TrackingManager.eventCounts.entrySet()) {
                final int intValue = (Integer)entry.getKey();
                final int intValue2 = (Integer)entry.getValue();
                // Any event type sent more than keepAliveSeconds times (the max events of one
                // type, which Hestia's max_events_of_one_type sets) in one interval causes one
                // error event per type. Counting is skipped in instant mode.
                if (intValue2 > keepAliveSeconds) {
                    GlotUtils.logInfo("TrackingManager.DetectSpamOfEventTypes: Spam detected with event type: " + intValue + ", amount: " + intValue2);
                    this.sendErrorEvent(153001, "[Manager]: (!) Detected spam with event of type: " + intValue, "N/A");
                }
            }
            TrackingManager.eventCounts.clear();
        }
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Null or empty becomes "0", which tick() state 3 warns about.
     */
    protected String getAnonId() {
        if (this.anonId == null || this.anonId.equals("")) {
            this.anonId = "0";
        }
        return this.anonId;
    }

    protected String getBinaryVersion() {
        return this.binaryVersion;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Stops the helpers, then saves the clocks and a marker with the closed flag set, so the next
     * launch is not reported as a crash. Clearing initialized ends the ticker loop and makes
     * trackEvent reject new events.
     */
    public void onDestroy() {
        GlotUtils.log("OnDestroy() >>>> called!", 1);
        if (!this.initialized) {
            GlotUtils.log("OnDestroy() >>>> return!", 1);
        }
        else {
            GlotUtils.log("OnDestroy() EXIT THE GAME !", 1);
            this.eventSync.stop();
            this.auxTracker.finish();
            this.saveTimeData();
            this.previousSessionUnclean = true;
            this.saveMarker();
            this.initialized = false;
            GlotUtils.flushLog();
        }
    }

    /**
     * Must follow onPause, otherwise it only logs a warning. A new session starts only when at
     * least three whole seconds, rounded up, have passed since sessionStartMs: 2001 ms gives (2001
     * + 999) / 1000 = 3, while 2000 ms gives 2.
     */
    public void onResume() {
        GlotUtils.log("OnResume() >>> called", 1);
        if (!this.paused) {
            GlotUtils.logInfo("[Manager]: --- AUT has resumed but not previously paused! Application implementation bug!");
        }
        else {
            this.paused = false;
            this.canSend();
            this.refreshFedToken();
            if (this.initialized) {
                final long n = (this.nowMs() - this.sessionStartMs + 999L) / 1000L;
                if (n >= 3L) {
                    ++this.sessionId;
                    GlotUtils.log("OnResume() RESUME THE GAME, Session ID:" + this.sessionId, 1);
                    // onPause set the closed flag, so this reports the pause as a session gap.
                    // timeSpent ends at the last tick before the pause, and updateTimers returns
                    // the milliseconds since that tick, so a 90 s pause gives timeBetweenSessions
                    // 90. The device info event is sent again only if something changed.
                    if (this.previousSessionUnclean) {
                        this.timeSpent = (this.lastTickMs - this.sessionStartMs + 999L) / 1000L;
                        this.sessionStartMs = this.nowMs();
                        this.timeBetweenSessions = this.updateTimers() / 1000;
                        this.addAutomaticEvent(51856, 0, 100004, 100006);
                        this.addAutomaticEvent(51922, 0, 0, 0);
                        if (this.checkDeviceInfo()) {
                            this.trackEvent(51905, new Object[]{Integer.valueOf(this.deviceStatus), this.deviceCarrier, this.deviceCountry, "Android", this.deviceLanguage, this.deviceModel, Integer.valueOf(this.networkOk ? 1 : 0), this.deviceSerial, this.osVersion, "323", Integer.valueOf(this.rooted ? 1 : 0), Integer.valueOf(this.platformType)});
                        }
                    }
                    this.previousSessionUnclean = false;
                    this.saveMarker();
                    if (this.auxTracker != null) {
                        this.auxTracker.suspended = false;
                    }
                    if (this.instantMode) {
                        this.countdown = -1;
                    }
                }
                // Removing the ticker first keeps a single tick chain even if one is already
                // posted.
                this.tickHandler.removeCallbacks(this.ticker);
                this.tickHandler.postDelayed(this.ticker, 50L);
            }
        }
    }

    /**
     * Does nothing if already paused. When initialized, it stops the ticker and saves the clocks
     * and a marker with the closed flag set, so a kill while paused is not reported as a crash.
     */
    public void onPause() {
        if (!this.paused) {
            this.paused = true;
            if (this.initialized) {
                GlotUtils.log("OnPause() GAME PAUSED", 1);
                this.tickHandler.removeCallbacks(this.ticker);
                this.previousSessionUnclean = true;
                this.saveTimeData();
                this.saveMarker();
                GlotUtils.flushLog();
            }
        }
    }

    /**
     * Maps wrapper connection types 0, 1, 2 and 4 to 8 to fixed codes; 3 and any unlisted type get
     * 152148.
     */
    protected int connectivityCode() {
        int n = 0;
        switch (WrapperUtils.getConnectionType()) {
            default: {
                n = 152148;
                break;
            }
            case 0: {
                n = 152141;
                break;
            }
            case 1: {
                n = 152142;
                break;
            }
            case 4: {
                n = 152143;
                break;
            }
            case 5: {
                n = 152144;
                break;
            }
            case 6: {
                n = 152145;
                break;
            }
            case 7: {
                n = 152146;
                break;
            }
            case 8: {
                n = 152147;
                break;
            }
            case 2: {
                n = 152150;
                break;
            }
        }
        return n;
    }

    protected boolean isConnected() {
        return WrapperUtils.isOnline();
    }

    // State 0 sends on a countdown; states 1 and 2 obtain the GDID; state 3 waits for the federation access token.
    public int tick() {
        // The elapsed milliseconds since the previous tick drive every countdown and counter
        // below, and are returned.
        final int updateTimers = this.updateTimers();
        // A flush has moved saved events to the send slots: the sender is told there is data.
        if (this.flushTriggered) {
            this.flushTriggered = false;
            this.notifyStateChanged();
        }
        this.gameTime += updateTimers;
        if (this.initialized) {
            if (EveConfigLoader.isConfigOk()) {
                if (!this.configLoaded) {
                    // Before the server config has been applied, a config loader that already
                    // holds a token forces an immediate attempt.
                    if (this.configLoader.hasEtsToken()) {
                        this.countdown = -1;
                    }
                }
                this.sinceLastCheck += updateTimers;
                if (this.sinceLastCheck >= this.sendInterval) {
                    this.checkEventSpam();
                    this.sinceLastCheck = 0;
                }
                switch (this.gdidState) {
                    case 0: {
                        // Example: a countdown of 3000 with 50 ms ticks drops below zero on the
                        // 61st tick, and that tick makes an attempt.
                        this.countdown -= updateTimers;
                        if (this.countdown < 0) {
                            // When sending is not possible, the countdown restarts at
                            // sendInterval.
                            if (this.canSend()) {
                                if (!this.stsReceived) {
                                    this.checkLocate();
                                }
                                if (!this.configLoaded) {
                                    final String etsToken = this.configLoader.getEtsToken();
                                    // A token of "0" means the config is not ready yet, so the
                                    // attempt is retried after sendInterval. On success the config
                                    // loader is released, and the inherited uploadUrl or gdidUrl,
                                    // when set, override the server values.
                                    if (etsToken.compareTo("0") != 0) {
                                        this.configLoaded = true;
                                        TrackingManager.etsToken = (uploadUrl != null) ? uploadUrl : etsToken;
                                        this.gdid = (gdidUrl != null) ? gdidUrl : this.configLoader.getGdid();
                                        this.configLoader = null;
                                        GlotUtils.logInfo("Server config loaded: " + etsToken);
                                        GlotUtils.logInfo("Server GDID: " + this.gdid);
                                    }
                                    else {
                                        this.countdown = this.sendInterval;
                                    }
                                }
                                else if (this.gdidValue == null || this.gdidValue.equals("")) {
                                    this.gdidState = 1;
                                }
                                else {
                                    final String fedAccessToken = this.getFedAccessToken();
                                    if (fedAccessToken == null || fedAccessToken.equals("")) {
                                        this.gdidState = 3;
                                    }
                                    else {
                                        // Queues the same flush request that flush() queues; the
                                        // request then repeats every sendInterval.
                                        final JsonPacket jsonPacket = new JsonPacket(0, 3);
                                        this.eventSync.addEvent(jsonPacket, true, false);
                                        this.countdown = this.sendInterval;
                                    }
                                }
                            }
                            else if (!this.remoteDisabled && !this.notConnected) {
                                this.countdown = this.sendInterval;
                            }
                            else {
                                this.countdown = this.sendInterval;
                            }
                        }
                        return updateTimers;
                    }
                    case 1: {
                        // A GDID of "0", a failed init or an empty result moves on to polling in
                        // state 2.
                        if (this.gdid.compareTo("0") != 0 && this.gdidManager != null && this.gdidManager.init(TrackingManager.instance, this.configId, this.gdid) == 0) {
                            final String gdidValue = this.gdidManager.getGdid();
                            if (gdidValue != null && gdidValue != "") {
                                this.gdidValue = gdidValue;
                                GlotUtils.logInfo("GDID: " + this.gdidValue);
                                this.gdidState = 3;
                                return updateTimers;
                            }
                        }
                        this.gdidState = 2;
                        return updateTimers;
                    }
                    case 2: {
                        if (this.gdid.compareTo("0") != 0 && this.gdidManager != null && this.gdidManager.isInitialized()) {
                            // Polls the GDID manager with the session age in seconds, rounded up.
                            // The state stays at 2 until a value comes back.
                            this.gdidManager.update((this.nowMs() - this.sessionStartMs + 999L) / 1000L);
                            final String gdid2 = this.gdidManager.getGdid();
                            if (gdid2 != null && gdid2 != "") {
                                this.gdidValue = gdid2;
                                GlotUtils.logInfo("GDID: " + this.gdidValue);
                                this.gdidState = 3;
                                return updateTimers;
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (isTokenRequired()) {
                            if (this.getAnonId().equals("0")) {
                                GlotUtils.logDebug("Warning!!! ... Try to get fed_access_token but the anon_id has wrong value");
                            }
                            final String fedAccessToken2 = this.getFedAccessToken();
                            if (fedAccessToken2 == null || fedAccessToken2 == "") {
                                GlotUtils.logInfo("Waiting for fed_access_token...");
                                return updateTimers;
                            }
                            this.gdidState = 0;
                            return updateTimers;
                        }
                        else {
                            this.gdidState = 0;
                            return updateTimers;
                        }
                    }
                }
            }
        }
        return updateTimers;
    }

    /**
     * Pre-increment, so the first token after a fresh start is 1.
     */
    protected long nextToken() {
        return ++this.tokenCounter;
    }

    protected String timestampLocal() {
        return "" + WrapperUtils.getLocalTimeMillis() / 1000L;
    }

    /**
     * While paused, returns false without refreshing connectivity. Otherwise it records
     * connectivity in notConnected and returns true only when online and neither remote nor local
     * tracking is disabled.
     */
    protected boolean canSend() {
        final boolean paused = this.paused;
        boolean b = false;
        if (!paused) {
            if (!this.isConnected()) {
                this.notConnected = true;
            }
            else {
                this.notConnected = false;
                b = (!this.remoteDisabled && !this.localDisabled);
            }
        }
        return b;
    }

    /**
     * Reads only the session id at offset 30 of the marker file. Returns 0 when the file is
     * missing or unreadable, and an unreadable file also sends error 131756.
     */
    public int loadSessionId() {
        int n;
        try {
            final byte[] readFileFromInternalStorage2 = GlotUtils.readFileFromInternalStorage2("File_marker");
            if (readFileFromInternalStorage2 != null) {
                n = GlotUtils.readInt(readFileFromInternalStorage2, 30);
                GlotUtils.logInfo("sessionId: " + n);
            }
            else {
                GlotUtils.logInfo("TrackingManager.LoadSessionId: data == null !!!");
                n = 0;
            }
        }
        catch (Exception ex) {
            GlotUtils.logInfo("TrackingManager.LoadSessionId: data == null!!!");
            this.sendErrorEvent(131756, "[Manager]: Token was reset due to broken file!", "N/A");
            n = 0;
        }
        return n;
    }

    // Marker layout: token (8), closed flag (1), game time (4), marker A (8), marker B (8), flag (1), session id (4).
    protected int saveMarker() {
        try {
            final byte[] array = new byte[34];
            GlotUtils.writeLong(this.tokenCounter, array, 0);
            array[8] = (byte)(this.previousSessionUnclean ? 1 : 0);
            GlotUtils.writeInt(this.gameTime, array, 9);
            GlotUtils.writeLong(this.markerA, array, 13);
            GlotUtils.writeLong(this.markerB, array, 21);
            array[29] = (byte)this.markerFlag;
            GlotUtils.writeInt(this.sessionId, array, 30);
            GlotUtils.logInfo("SAVE MARKER " + this.previousSessionUnclean);
            if (GlotUtils.writeFileToInternalStorage2("File_marker", array)) {
                return 0;
            }
            GlotUtils.logInfo("TrackingManager.SaveMarker: cannot save 'File_marker' file!!!");
        }
        catch (Exception ex) {
            GlotUtils.logDebug("SAVE MARKER" + ex.getMessage());
            GlotUtils.logException(ex);
        }
        this.sendErrorEvent(131760, "[Manager]: Token cannot be written to file!", "N/A");
        return -101;
    }

    /**
     * Number of filled send slots (GLOT_*_Async); AuxTracker loads no message while it is 0.
     */
    void notifyStateChanged() {
        int filled = 0;
        for (int i = 0; i < 3; ++i) {
            if (CircularSynchronizer.getInstance().exists(i)) {
                ++filled;
            }
        }
        this.storedDataSize = filled;
    }

    /**
     * Overwrites data.ver in place with the current game version; an event without data is only
     * logged.
     */
    void updateEventVersion(final JSONObject event) {
        try {
            event.getJSONObject("data").put("ver", (Object)TrackingManager.gameVersion);
        }
        catch (JSONException ex) {
            GlotUtils.logException(ex);
        }
    }

    public static void log(final String s) {
        GlotUtils.logInfo(s);
    }

    /**
     * Exposes the tick() state index, 0 to 3.
     */
    public int getState() {
        return this.gdidState;
    }

    // Queues the flush request that moves the saved events to the send slots.
    public void flush() {
        this.eventSync.addEvent(new JsonPacket(0, 3), true, false);
    }

    static {
        // Static initializers run in order, so this runs after the first block, and instance stays
        // null until create().
        TrackingManager.instance = null;
    }
}
