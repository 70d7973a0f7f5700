/*
 * Runs one HTTP GET, POST or DELETE at a time on a worker thread and leaves the outcome in public
 * fields for the caller to poll. start builds the final URL, waits for any earlier request on the
 * same object, resets state and launches run on a new thread. run opens the connection, through a
 * static proxy when one is set, sends headers and any POST body, and re-enters start on a 302
 * redirect. It then reads the body in 256-byte chunks, either into a growing stream or into a
 * preallocated array. Completion shows as isInProgress turning false, with error and lastException
 * describing failures, and cancel closes the streams and connection and is called from reset, on
 * failure paths and in run's finally block.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest implements Runnable
{
    /**
     * Set true for a null URL or POST query, a status other than 200 or 202, a timeout or an
     * exception; cleared by start and reset, so it is meaningful once isInProgress returns false.
     */
    public boolean error;
    /**
     * Running count of body bytes copied into responseBytes, updated only in preallocate mode,
     * where it can be compared with contentLength as progress.
     */
    public int bytesReceived;
    /**
     * Read from the response only in preallocate mode; zero or negative means the length is
     * unknown and responseBytes grows as data arrives.
     */
    public int contentLength;
    public int responseCode;
    public long responseDate;
    public String responseMessage;
    public String responseText;
    public byte[] responseBytes;
    /**
     * Holds values for names registered with addResponseHeader; entries are added but not removed,
     * so a value from an earlier response stays until the same name is read again.
     */
    public Hashtable responseHeaders;
    
    public Exception lastException;
    private String url;
    private String query;
    private HttpURLConnection connection;
    private String contentType;
    private boolean inProgress;
    private boolean redirected;
    private Thread worker;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Chooses between reading straight into responseBytes and collecting into a stream that is
     * then decoded into responseText.
     */
    private boolean preallocate;
    private String logTag;
    /**
     * Names to capture from the next response; run empties the list after reading them, so they
     * must be registered again before each request.
     */
    private Vector responseHeaderNames;
    private Hashtable requestHeaders;
    /**
     * 0 is GET, 1 is POST and 2 is DELETE, matching the name array used for logging in start.
     */
    private int requestMethod;
    /**
     * Set when start is called, so the timeout in run counts connecting and sending as well as
     * reading.
     */
    private long startTime;
    /**
     * Shared by all instances; when non-null, run routes every connection through an HTTP proxy at
     * this host and proxyPort.
     */
    private static String proxyHost;
    private static int proxyPort;
    public static String userAgent;
    private boolean cancelled;
    private final int bufferSize = 256;
    /**
     * When true, run sends the POST body as "b=" followed by the query.
     */
    private boolean prefixBody;
    
    public HttpRequest() {
        this(true);
    }
    
    /**
     * The log tag defaults to this object's hash code so that log lines from concurrent requests
     * can be told apart.
     */
    public HttpRequest(final boolean prefixBody) {
        this.prefixBody = prefixBody;
        this.setContentType("application/x-www-form-urlencoded");
        this.setLogTag(new StringBuffer().append("").append(this.hashCode()).toString());
    }
    
    private void recordError(final Exception lastException) {
        this.lastException = lastException;
    }
    
    private void clearRequestHeaders() {
        this.requestHeaders.clear();
    }
    
    /**
     * Polls every 50 ms until inProgress is false; on the worker thread of a running request it
     * would never return, which is why the redirect path clears inProgress before calling start.
     */
    private void waitForIdle() {
        while (this.inProgress) {
            try {
                synchronized (this) {
                    this.wait(50L);
                }
            }
            catch (Exception e) {
                this.recordError(e);
            }
        }
    }
    
    public void setPreallocate(final boolean preallocate) {
        this.preallocate = preallocate;
    }
    
    /**
     * The second argument is the query: for POST it is kept apart and sent as the body, for other
     * methods it is appended to the URL.
     */
    public void start(final String url, String s, final int requestMethod) {
        this.requestMethod = requestMethod;
        HttpUtil.beginRequest();
        if (GameSettings.debugLogging) {
            // When debug logging is on, requestMethod must be 0, 1 or 2 or this lookup throws.
            final String[] array = { "GET", "POST", "DELETE" };
            HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: ").append(array[requestMethod]).append(": url [").append(url).append("] [").append(s).append("] ").toString());
        }
        this.startTime = HttpUtil.getTime();
        this.waitForIdle();
        // reset calls cancel, which leaves cancelled true, so cancelled has to be cleared after it
        // or run would stop at its first check.
        this.reset();
        this.inProgress = true;
        this.cancelled = false;
        if (requestMethod == 1) {
            this.url = url;
            this.query = s;
        }
        else {
            if (s != null && !"".equals(s)) {
                if (url.indexOf("?") == -1 && s.indexOf("?") == -1) {
                    s = new StringBuffer().append("?").append(s).toString();
                }
                if (!url.endsWith("?") && !s.startsWith("?") && !url.endsWith("&") && !s.startsWith("&")) {
                    s = new StringBuffer().append("&").append(s).toString();
                }
                this.url = new StringBuffer().append(url).append(s).toString();
            }
            else {
                this.url = url;
            }
            // Appended to every non-POST URL when the setting is on, always joined with "&".
            if (GameSettings.selfSideInfo) {
                this.url = new StringBuffer().append(this.url).append("&bbinfo=;DeviceSide=true;ConnectionUID=WAP2 trans").toString();
            }
        }
        this.error = false;
        (this.worker = new Thread(this)).start();
    }
    
    public void setLogTag(final String logTag) {
        this.logTag = logTag;
    }
    
    public void addResponseHeader(final String s) {
        if (this.responseHeaderNames == null) {
            this.responseHeaderNames = new Vector();
        }
        if (!this.responseHeaderNames.contains(s)) {
            this.responseHeaderNames.addElement(s);
        }
        if (this.responseHeaders == null) {
            this.responseHeaders = new Hashtable();
        }
    }
    
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }
    
    /**
     * Safe to call more than once per request because of the cancelled flag; when connections are
     * disabled, only the flag is set and inProgress is left as it was.
     */
    public synchronized void cancel() {
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        if (GameSettings.connectionDisabled) {
            return;
        }
        if (this.connection != null) {
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: cancel").toString());
            }
            // Each stream and the connection is closed under its own lock, and failures are stored
            // in lastException instead of being thrown, so teardown always runs to the end.
            if (this.inputStream != null) {
                try {
                    synchronized (this.connection) {
                        this.inputStream.close();
                    }
                }
                catch (Exception e) {
                    this.recordError(e);
                }
            }
            if (this.connection != null) {
                try {
                    synchronized (this.connection) {
                        this.connection.disconnect();
                    }
                }
                catch (Exception e2) {
                    this.recordError(e2);
                }
            }
            if (this.outputStream != null) {
                try {
                    synchronized (this.outputStream) {
                        this.outputStream.close();
                    }
                }
                catch (Exception e3) {
                    this.recordError(e3);
                }
            }
            this.outputStream = null;
        }
        // Clearing these fields and inProgress is what callers observe as the request having
        // finished.
        this.inputStream = null;
        this.connection = null;
        this.inProgress = false;
        this.worker = null;
    }
    
    public boolean isInProgress() {
        return this.inProgress;
    }
    
    /**
     * A second call with the same name replaces the first value; the headers apply only to the
     * next request, since run clears the table after sending them.
     */
    public void addRequestHeader(final String s, final String s2) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new Hashtable();
        }
        this.requestHeaders.put(s, s2);
    }
    
    public void clearResponseHeaderNames() {
        this.responseHeaderNames.removeAllElements();
    }
    
    /**
     * Stops any running request through cancel, then clears the error flag and the previous
     * response body.
     */
    public void reset() {
        this.cancel();
        this.error = false;
        this.responseText = null;
        this.responseBytes = null;
    }
    
    @Override
    public void run() {
        // A missing URL, or a POST without a query, ends the request at once with error set.
        if (this.url == null) {
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: URL is null").toString());
            }
            this.cancel();
            this.error = true;
            this.inProgress = false;
            return;
        }
        if (this.requestMethod == 1 && this.query == null) {
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: Query is null").toString());
            }
            this.cancel();
            this.error = true;
            this.inProgress = false;
            return;
        }
        try {
            this.error = false;
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run:connecting to [").append(this.url).append("]").toString());
            }
            if (this.cancelled) {
                this.inProgress = false;
                return;
            }
            final String scheme = HttpUtil.getScheme(this.url);
            final String host = HttpUtil.getHost(this.url);
            String port = HttpUtil.getPort(this.url);
            final String path = HttpUtil.getPath(this.url);
            if (port == null) {
                if ("https".equals(scheme)) {
                    port = "443";
                }
                else {
                    port = "80";
                }
            }
            final URL url = new URL(scheme, host, Integer.parseInt(port), path);
            if (HttpRequest.proxyHost != null) {
                this.connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HttpRequest.proxyHost, HttpRequest.proxyPort)));
            }
            else {
                this.connection = (HttpURLConnection)url.openConnection();
            }
            // Only POST writes a body, so only POST enables output on the connection.
            if (this.requestMethod == 1) {
                this.connection.setDoOutput(true);
            }
            else {
                this.connection.setDoOutput(false);
            }
            if (this.requestMethod == 2) {
                this.connection.setRequestMethod("DELETE");
            }
            if (this.requestMethod == 1) {
                this.connection.setRequestMethod("POST");
            }
            else if (this.requestMethod == 0) {
                this.connection.setRequestMethod("GET");
            }
            if (HttpRequest.userAgent != null) {
                this.connection.setRequestProperty("User-Agent", HttpRequest.userAgent);
            }
            // Every stored header is set on the connection, and the table is then emptied so it
            // does not carry over to the next request.
            if (this.requestHeaders != null && this.requestHeaders.size() > 0) {
                final Enumeration<String> keys = (Enumeration<String>)this.requestHeaders.keys();
                while (keys.hasMoreElements()) {
                    final String s = keys.nextElement();
                    final String s2 = (String)this.requestHeaders.get(s);
                    this.connection.setRequestProperty(s, s2);
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: Set header field ").append(s).toString());
                }
                this.clearRequestHeaders();
            }
            // With prefixBody on, a query "x=1" is sent as "b=x=1", which is 5 bytes, giving a
            // Content-Length of "5"; getBytes uses the platform's default charset.
            if (this.requestMethod == 1) {
                this.connection.setRequestProperty("Content-Type", this.contentType);
                String query = this.query;
                // the body is sent as "b=<query>" unless disabled in the constructor
                if (this.prefixBody) {
                    query = new StringBuffer().append("b=").append(query).toString();
                }
                final byte[] body = query.getBytes();
                this.connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                (this.outputStream = this.connection.getOutputStream()).write(body, 0, body.length);
                this.outputStream.flush();
            }
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: receive").toString());
            }
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives.
            this.responseCode = this.connection.getResponseCode();
            this.responseMessage = this.connection.getResponseMessage();
            this.responseDate = this.connection.getDate();
            // A redirect repeats the request with the same method and stored query at the Location
            // URL; inProgress is cleared first so the nested start does not wait on itself, and
            // redirected stops this thread's finally block from cancelling the new request.
            if (this.responseCode == 302) {
                this.inProgress = false;
                this.redirected = true;
                this.start(this.connection.getHeaderField("Location"), this.query, this.requestMethod);
                return;
            }
            // Each registered header is read only if the response carries it; absent names leave
            // any older value in responseHeaders.
            if (this.responseHeaderNames != null && this.responseHeaderNames.size() > 0) {
                for (int i = 0; i < this.responseHeaderNames.size(); ++i) {
                    final String s3 = (String)this.responseHeaderNames.elementAt(i);
                    final String headerField = this.connection.getHeaderField(s3);
                    if (headerField != null) {
                        if (GameSettings.debugLogging) {
                            HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: Get header field ").append(s3).append(":").append(headerField).toString());
                        }
                        this.responseHeaders.put(s3, headerField);
                    }
                }
                this.clearResponseHeaderNames();
            }
            // Only 200 and 202 count as success; other codes, including redirects other than 302,
            // end with error set.
            if (this.responseCode != 200 && this.responseCode != 202) {
                if (GameSettings.debugLogging) {
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]:  Error: response code: ").append(this.responseCode).toString());
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]:  Error: message: ").append(this.responseMessage).toString());
                }
                this.cancel();
                this.error = true;
                this.inProgress = false;
                return;
            }
            if (this.cancelled) {
                this.inProgress = false;
                return;
            }
            // Taken under the connection's lock, which cancel also takes before closing this
            // stream.
            synchronized (this.connection) {
                this.inputStream = this.connection.getInputStream();
            }
            final Thread worker = this.worker;
            Thread.yield();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // With a known length of 1000, the array is sized to exactly 1000; with an unknown
            // length it starts empty and grows.
            if (this.preallocate) {
                this.contentLength = this.connection.getContentLength();
                this.bytesReceived = 0;
                if (this.contentLength > 0) {
                    this.responseBytes = new byte[this.contentLength];
                }
                else {
                    this.responseBytes = new byte[0];
                }
            }
            final byte[] array = new byte[256];
            int n = 0;
            for (int j = 0; j != -1; ) {
                // The cancelled flag and the timeout are checked only between reads, so a read
                // that is blocked is not cut short by the timeout.
                if (this.cancelled) {
                    this.inProgress = false;
                    return;
                }
                if (GameSettings.timeoutEnabled && HttpUtil.getTime() - this.startTime > GameSettings.timeoutMillis) {
                    this.error = true;
                    this.cancel();
                    return;
                }
                // Clearing the buffer lets the trimming step below find where the data read this
                // time ends.
                if (!GameSettings.keepRawBytes) {
                    for (int k = 0; k < 256; ++k) {
                        array[k] = 0;
                    }
                }
                if ((j = this.inputStream.read(array, 0, 256)) == -1) {
                    break;
                }
                int n2;
                // Zero bytes that end the data are also dropped with the cleared tail: a 6-byte
                // read of three letters followed by three zero bytes adds only 3 bytes.
                if (!GameSettings.keepRawBytes && !this.preallocate) {
                    // the chunk length is taken from the last non-zero byte
                    for (n2 = 255; n2 >= 0 && array[n2] == 0; --n2) {}
                    ++n2;
                }
                else {
                    n2 = j;
                }
                if (!this.preallocate) {
                    byteArrayOutputStream.write(array, 0, n2);
                }
                else {
                    // A read that returns no bytes adds nothing and the loop tries again.
                    if (n2 <= 0) {
                        continue;
                    }
                    // The array grows to the larger of the needed size and double its length: from
                    // 512 bytes holding 512, a 100-byte chunk needs 612 and the array becomes
                    // 1024.
                    if (this.contentLength <= 0 && n + n2 > this.responseBytes.length) {
                        this.responseBytes = Arrays.copyOf(this.responseBytes, Math.max(n + n2, this.responseBytes.length * 2));
                    }
                    // When the server sends more than the declared length, the extra chunk is
                    // dropped, and it is logged only when debug logging is on.
                    if (n + n2 > this.responseBytes.length) {
                        if (!GameSettings.debugLogging) {
                            continue;
                        }
                        HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: file size [ ").append(this.responseBytes.length).append(" ] is smaller than the file received [ ").append(n + n2).append(" ]").toString());
                    }
                    else {
                        System.arraycopy(array, 0, this.responseBytes, n, n2);
                        n += n2;
                        this.bytesReceived = n;
                    }
                }
            }
            if (GameSettings.debugLogging) {
                if (!this.preallocate) {
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: received [").append(byteArrayOutputStream.toString()).append("]").toString());
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: total bytes read: [").append(byteArrayOutputStream.size()).append("]").toString());
                }
                else {
                    HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: total bytes read: [").append(n).append("]").toString());
                }
            }
            // Only stream mode decodes the body as UTF-8 text; in preallocate mode responseText
            // stays null after reset.
            if (!this.preallocate) {
                this.responseBytes = byteArrayOutputStream.toByteArray();
                this.responseText = new String(this.responseBytes, "UTF-8");
            }
            else if (this.contentLength <= 0 && this.responseBytes.length != n) {
                this.responseBytes = Arrays.copyOf(this.responseBytes, n);
            }
        }
        catch (Exception ex) {
            // Any failure, such as a bad port number, a malformed URL or an I/O error, ends the
            // request with error set and the exception kept in lastException.
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: exception : ").append(ex.toString()).toString());
            }
            this.error = true;
            this.inProgress = false;
            this.recordError(ex);
        }
        finally {
            if (GameSettings.debugLogging) {
                HttpUtil.log(new StringBuffer().append("HTTP:[").append(this.logTag).append("]: run: finally").toString());
            }
            // On every path except a redirect, cancel releases the connection and clears
            // inProgress, which is how a successful request reports that it is done.
            if (!this.redirected) {
                this.cancel();
            }
            this.redirected = false;
        }
    }
    
    @Override
    public String toString() {
        // Gives the log tag and the current URL, which after a redirect is the Location target.
        return new StringBuffer().append(this.logTag).append(": ").append(this.url).toString();
    }
}
