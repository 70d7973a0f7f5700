/*
 * Sends one HTTP request at a time to a server on a background thread: either a GET to a base URL
 * plus a path, or a POST whose JSON body is re-encoded into a binary stream, deflated, prefixed
 * with a header carrying the SHA-1 of the compressed bytes, and sent to the base URL with
 * "/binary" appended. connectGet and connectPost store the URL, mode and body, then start a new
 * thread on run, which opens the connection, writes, reads the status code, server date and
 * X-ETS-delay header, and gathers a 200 body into responseText and responseBytes. Callers poll
 * isActive and then read failed, responseCode and the response fields. Both threads share
 * disconnect, which sets aborted; the worker checks that flag between steps to stop early. Three
 * static flags keep each kind of network error from being reported to the ServerRequest more than
 * once until its result code reads zero.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.microedition.connection.Connector;
import javax.microedition.connection.HttpConnection;

import com.solsatra.android.wrapper.WrapperUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUploader implements Runnable {
    /**
     * Sent as User-Agent only on GET requests, and only while it is non-null; being static, a
     * change affects every instance.
     */
    public static String userAgent = "GLOTv3/";
    /**
     * How long connectGet and connectPost keep returning without starting while busy, measured
     * from the first such call, before they force the running request closed.
     */
    private static final long timeoutMillis = NetworkConfig.connectDelayMs;
    /**
     * These flags are static, so they are shared by every instance; each is set when its error is
     * first sent to a reporter and cleared in run when the reporter's result code is 0.
     */
    private static boolean networkWriteErrorReported = false;
    private static boolean connectErrorReported = false;
    private static boolean readErrorReported = false;
    private String url;
    private String jsonBody;
    public String responseText;
    public int responseCode;
    /**
     * Value of the X-ETS-delay response header, or 0 when the header is absent.
     */
    public int responseDelay;
    public byte[] responseBytes;
    public long serverDate;
    /**
     * Set by the first connect call that finds startTime at 0 and put back to 0 once a call
     * proceeds, so it only survives across calls that found the uploader busy.
     */
    private long startTime;
    /**
     * Chunk size in bytes for each read of the response body.
     */
    private final int bufferSize = 16;
    private Thread thread;
    private HttpConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean postMode;
    /**
     * True from the moment a connect call starts a worker until disconnect runs or a failure path
     * clears it; isActive returns it.
     */
    private boolean active;
    /**
     * Set by disconnect so later disconnect calls do nothing; the connect methods clear it again
     * before starting a worker.
     */
    private boolean aborted;
    public boolean failed;
    public int retryCount;
    public int maxRetries;
    /**
     * Receives notifyError calls for write, connect and read failures; when null those failures
     * are only logged.
     */
    private ServerRequest reporter;

    /**
     * With no reporter, network errors are logged but never passed on.
     */
    public AnalyticsUploader() {
        thread = null;
        connection = null;
        inputStream = null;
        outputStream = null;
        active = false;
        aborted = false;
        failed = false;
        retryCount = 0;
        maxRetries = 0;
        postMode = false;
        reporter = null;
    }

    public AnalyticsUploader(ServerRequest reporter) {
        thread = null;
        connection = null;
        inputStream = null;
        outputStream = null;
        active = false;
        aborted = false;
        failed = false;
        retryCount = 0;
        maxRetries = 0;
        postMode = false;
        this.reporter = null;
        this.reporter = reporter; // needed to send back system errors
    }

    /**
     * Writes two leading bytes, then the number of top-level keys, then each key followed by its
     * value. The "events" array gets a nested layout: a 0x12 byte and the record count, then for
     * each record a 0x02 byte, a 0x12 byte, its field count and its fields. Inside a record's
     * "data" object, values whose key is not a string field in AnalyticsEventConfig are written
     * with encodeAsBytes true. A null argument makes it read the jsonBody field, which run relies
     * on.
     */
    void encodeJson(BinaryStreamWriter bsw, String jsonBody) {
        bsw.writeByte((byte) 0x13);
        bsw.writeByte((byte) 0x12);

        try {
            JSONObject json = null;
            if (jsonBody != null) {
                json = new JSONObject(jsonBody);
            } else {
                json = new JSONObject(this.jsonBody);
            }
            // The count is written before any key, so it comes from json.length() rather than from
            // counting during iteration.
            bsw.writeNumber(json.length(), true); // write number of top level elements
            Iterator<String> tle = json.keys();
            while (tle.hasNext()) { // iterate the top level elements
                String tle_key = tle.next();
                bsw.writeString(tle_key);

                // Only "events" is expanded; every other top-level value goes straight to
                // encodeValue with encodeAsBytes false.
                if (tle_key.equals("events")) {
                    try {
                        JSONArray jd = json.getJSONArray("events");
                        int number_of_records = jd.length();
                        bsw.writeByte((byte) 0x12);
                        bsw.writeNumber(number_of_records, true);
                        for (int a = 0; a < number_of_records; a++) {
                            JSONObject record = jd.getJSONObject(a);
                            bsw.writeByte((byte) 0x02);

                            bsw.writeByte((byte) 0x12);
                            bsw.writeNumber(record.length(), true);
                            Iterator<String> i2 = record.keys();
                            while (i2.hasNext()) {
                                String key2 = i2.next();
                                bsw.writeString(key2); // key name
                                if (key2.equals("data")) {
                                    JSONObject data = record
                                            .getJSONObject("data");
                                    bsw.writeByte((byte) 0x12);
                                    bsw.writeNumber(data.length(), true);
                                    Iterator<String> i3 = data.keys();
                                    while (i3.hasNext()) {
                                        String key3 = i3.next();
                                        bsw.writeString(key3);

                                        Object o = data.get(key3);
                                        encodeValue(
                                                o,
                                                bsw,
                                                AnalyticsEventConfig
                                                        .isStringField(key3) == false);
                                    }
                                } else {
                                    // other elements at the same level as
                                    // 'data'
                                    Object o2 = record.get(key2);
                                    // Fields beside "data" in a record are never written in the
                                    // byte-encoded form.
                                    encodeValue(o2, bsw, false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException inside "events" prints the trace and moves on to the
                        // next top-level key.
                        continue;
                    }
                } else {
                    try {
                        Object o = json.get(tle_key);
                        encodeValue(o, bsw, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        } catch (JSONException e1) {
            // If the body cannot be parsed as JSON, the stream holds only the two leading bytes,
            // and run still posts it.
            e1.printStackTrace();
        }
    }

    /**
     * Integer, Float and Double get their own numeric writers; anything else, such as Long or
     * Boolean, is written as its toString text. Text starting with the 19-character prefix
     * "JavaGLOTv3Encrypted" loses that prefix and is always written with writeString, even when
     * encodeAsBytes is true. For example "JavaGLOTv3Encryptedabc" is written as the plain string
     * "abc".
     */
    void encodeValue(Object o, BinaryStreamWriter bsw, boolean encodeAsBytes) {
        boolean isEncrypted = false;
        if (o instanceof Integer) {
            bsw.writeNumber(((Integer) o).intValue(), false);
        } else if (o instanceof Float) {
            float f = ((Float) o).floatValue();
            bsw.writeFloat(f);
        } else if (o instanceof Double) {
            double d = ((Double) o).doubleValue();
            bsw.writeDouble(d);
        } else {
            String value = o.toString();
            if (value.startsWith("JavaGLOTv3Encrypted")) {
                value = value.substring(19);
                isEncrypted = true;
            }
            if (isEncrypted == false && encodeAsBytes) {
                bsw.writeEncodedString(value);
            } else {
                bsw.writeString(value);
            }
        }
    }

    /**
     * The request URL is the plain concatenation urls + path, with no separator added.
     */
    public void connectGet(final String urls, final String path) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // While busy, the call only waits 50 ms and returns without queuing, so the caller must
        // retry. After timeoutMillis of retries, the stuck request is forced closed, its worker
        // is waited for, and the next call can proceed.
        if (active) {
            try {
                if ((System.currentTimeMillis() - startTime) > timeoutMillis) {
                    // the previous connection has been active too long
                    startTime = 0;
                    // The thread reference is taken first because disconnect sets the thread field
                    // to null.
                    Thread stuck = thread;
                    disconnect();
                    if (stuck != null) {
                        stuck.join();
                    }
                }
                synchronized (this) {
                    this.wait(50);
                }
            } catch (Exception e) {
            }
            return;
        }
        // Proceeding clears the busy timer, so the next busy period is timed from its own first
        // call.
        startTime = 0;
        GlotUtils.logInfo("CONNECT TO SERVER: " + urls + path);
        postMode = false;
        // reset runs before active and aborted are set, because its disconnect would otherwise
        // clear active and mark the new request as aborted.
        reset();
        active = true;
        aborted = false;
        url = urls + path;
        try {
            // If a previous worker is still recorded, the new one waits for it to end before the
            // shared fields are reused.
            if (thread != null) {
                thread.join();
            }
        } catch (Exception e) {
        }
        failed = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Follows the same busy and timeout handling as connectGet, but stores urls unchanged as the
     * URL; run appends "/binary" to it.
     */
    public void connectPost(final String urls, final String jsonBodyx) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        if (active) {
            try {
                if ((System.currentTimeMillis() - startTime) > timeoutMillis) {
                    // the previous connection has been active too long
                    startTime = 0;
                    Thread stuck = thread;
                    disconnect();
                    if (stuck != null) {
                        stuck.join();
                    }
                }
                synchronized (this) {
                    this.wait(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        startTime = 0;
        GlotUtils.logInfo("CONNECT TO SERVER: " + urls + "\t" + jsonBodyx);
        postMode = true;
        WrapperUtils.refreshConnectionState();
        reset();
        active = true;
        aborted = false;
        url = urls;
        // A null body makes run fail at once without opening a connection.
        jsonBody = jsonBodyx;
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (Exception e) {
        }
        failed = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Closes any open request and clears the previous response, so stale data is never read after
     * a new connect call.
     */
    public void reset() {
        disconnect();
        responseText = null;
        responseBytes = null;
    }

    /**
     * Does its work only once per request: the first call sets aborted, and later calls return at
     * once until a connect method clears the flag. Each close sits in its own try block, so a
     * failure on one stream, or a stream never opened, does not stop the others from closing.
     */
    public synchronized void disconnect() // attempts to disconnect as soon as
                                          // possible
    {
        if (!aborted) {
            aborted = true;
            if (connection != null) {
                try {
                    synchronized (connection) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
                try {
                    synchronized (connection) {
                        connection.close();
                    }
                } catch (Exception e) {
                }
                try {
                    synchronized (outputStream) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                }
                outputStream = null;
            }
            inputStream = null;
            connection = null;
            // Clearing active and thread lets the next connect call start a fresh worker without
            // waiting.
            active = false;
            thread = null;
            WrapperUtils.refreshConnectionState();
        }
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void run() {
        // Without a URL, or in POST mode without a body, the request fails before any network
        // access.
        if (url == null) {
            disconnect();
            failed = true;
            active = false;
            return;
        }
        if (postMode && jsonBody == null) {
            disconnect();
            failed = true;
            active = false;
            return;
        }
        try {
            failed = false;
            // A disconnect that lands between thread start and this point stops the worker before
            // it opens a connection, leaving failed false.
            if (aborted) {
                active = false;
                return;
            }
            if (postMode) {
                // The suffix is added to the url field itself; each connectPost call stores the
                // base URL again, so it is appended only once per request.
                url += "/binary";
            }
            connection = (HttpConnection) Connector.open(url);

        } catch (Exception e) {
            failed = true;
            active = false;
            GlotUtils.logInfo("[Network]: (!) Failed on open HTTP connection!");
            GlotUtils.logInfo(Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            return;
        }
        // A result code of 0 re-arms all three error flags, so the next failure of each kind is
        // reported again.
        if (reporter != null) {
            GlotUtils.logInfo("[Retries]: " + reporter.getResultCode());
            if (reporter.getResultCode() == 0) {
                networkWriteErrorReported = false;
                connectErrorReported = false;
                readErrorReported = false;
            }
        }
        try {
            connection.setRequestProperty("Connection", "close"); 
            if (!postMode) {
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                // The mimetype header is only added to GET URLs that contain this path.
                if (url.contains("/assign_global_id/?")) {
                    connection.setRequestProperty("X-GL-mimetype", "json");
                }
            }
            if (postMode) {
                connection.setRequestMethod("POST");
                ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream();
                BinaryStreamWriter bsw = new BinaryStreamWriter(jsonBytes);
                // Building the payload reads the jsonBody field: binary encoding, then deflate,
                // then header plus compressed bytes.
                encodeJson(bsw, null);
                ByteArrayOutputStream zippedJsonBytes = new ByteArrayOutputStream();
                GlotUtils.deflate(jsonBytes, zippedJsonBytes);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                BinaryStreamWriter bsw2 = new BinaryStreamWriter(os);
                // The header carries the SHA-1 of the compressed bytes only, while X-ETS-sha1
                // below covers the full content, header included.
                HeaderWriter hw = new HeaderWriter(WrapperUtils.sha1(zippedJsonBytes
                        .toByteArray()));
                hw.writeTo(bsw2);
                os.write(zippedJsonBytes.toByteArray());
                byte[] fullContent = os.toByteArray();
                connection.setRequestProperty("X-ETS-sha1",
                        WrapperUtils.sha1(fullContent));
                connection.setRequestProperty("Content-Type",
                        "application/gl-stream");
                int contentLength = fullContent.length;
                connection.setRequestProperty("Content-Length",
                        String.valueOf(contentLength));
                outputStream = connection.openOutputStream();
                outputStream.write(fullContent, 0, contentLength);
                outputStream.flush();
            } else {
                connection.setRequestMethod("GET");
            }
        } catch (Exception e) {
            // Any failure while setting headers, encoding or writing is reported under code 1403.
            failed = true;
            active = false;
            GlotUtils.logInfo("[Network]: (!) Failed on writing outputstream!");
            e.printStackTrace();
            if (reporter != null) {
                if (!networkWriteErrorReported) {
                    networkWriteErrorReported = true;
                    reporter.notifyError(
                            1403,
                            "[Network]: (!) Failed on writing outputstream!");
                }
            }
            return;
        }
        try {
            // Reading the response code, date and delay header is where a failure to reach the
            // endpoint shows up; it is reported under code 1402.
            responseCode = connection.getResponseCode();
            serverDate = connection.getDate();
            responseDelay = connection.getHeaderFieldInt("X-ETS-delay", 0);
        } catch (Exception e) {
            failed = true;
            active = false;
            GlotUtils.logInfo("[Network]: (!) Failed on connecting to endpoint!");
            e.printStackTrace();
            GlotUtils.logInfo(Arrays.toString(e.getStackTrace()));
            if (reporter != null) {
                if (!connectErrorReported) {
                    connectErrorReported = true;
                    reporter.notifyError(
                            1402,
                            "[Network]: (!) Failed on connecting to endpoint!");
                }
            }
            return;
        }
        // A non-200 status closes the request and marks it failed without reading the body.
        if (responseCode != 200) {
            disconnect();
            failed = true;
            active = false;
        } else {
            if (aborted) {
                active = false;
            } else {
                // The body is read in 16-byte chunks, checking aborted before each read. If a
                // disconnect stops the loop, the method returns with failed still false and both
                // response fields null, since reset cleared them.
                try {
                    synchronized (connection) {
                        inputStream = connection.openInputStream();
                    }
                    Thread t = thread;
                    Thread.yield();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    int bufferSize = this.bufferSize;
                    byte[] b = new byte[bufferSize];
                    int bytesLeidos = 0;
                    while (bytesLeidos != -1) {
                        if (aborted) {
                            active = false;
                            return;
                        }
                        bytesLeidos = inputStream.read(b, 0, bufferSize);
                        if (bytesLeidos == -1) {
                            break;
                        }
                        bo.write(b, 0, bytesLeidos);
                    }
                    // responseText decodes the bytes with the platform's default charset;
                    // responseBytes keeps them raw.
                    responseText = bo.toString();
                    responseBytes = bo.toByteArray();
                } catch (Exception e) {
                    // A failure while opening or reading the body is reported under code 1409.
                    failed = true;
                    active = false;
                    GlotUtils.logInfo("[Network]: (!) Failed on reading content body!");
                    e.printStackTrace();
                    if (reporter != null) {
                        if (!readErrorReported) {
                            readErrorReported = true;
                            reporter.notifyError(
                                    1409,
                                    "[Network]: (!) Failed on reading content body!");
                        }
                    }
                } finally {
                    // On a successful read aborted is still false here, so this call closes the
                    // streams and sets active to false, which tells pollers the response is ready.
                    disconnect(); // <-- required to reset connection state
                }
            }
        }
    }
}
