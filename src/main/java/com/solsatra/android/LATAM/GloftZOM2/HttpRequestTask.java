/*
 * Runs one HTTP or HTTPS GET at a time on a worker thread, storing the body in responseBody or
 * setting failed on any error or non-200 status. sendGet waits for a running request, abandoning
 * it once ProfileManager.lastRequestTime is over 5000 ms old, builds the URL, joins the previous
 * worker, arms TimeoutTimer for 5000 ms and starts a thread running run. run chooses its branch by
 * whether "https" appears in the URL and may route through a proxy from
 * ProfileManager.getDeviceInfo(). It adds device and account headers that depend on billing state,
 * SmsModel.attemptCount and SDK level, then reads the body. inProgress, failed and responseBody
 * are plain fields read by the caller and written by the worker.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.solsatra.android.wrapper.WrapperUtils;

public final class HttpRequestTask implements Runnable {

    private String url;
    /**
     * Set only after a full 200 response is read, so a failed request leaves the previous body in
     * place.
     */
    public String responseBody;
    /**
     * Chunk size for each read of the response stream.
     */
    private final int bufferSize = 16;
    TimeoutTimer timeoutTimer;
    /**
     * Worker of the current request; cancel nulls it, so sendGet copies it first in order to join
     * it.
     */
    private Thread workerThread = null;
    private HttpURLConnection plainConnection = null;
    private HttpURLConnection httpConnection = null;
    private HttpsURLConnection httpsConnection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * True from sendGet until run finishes or a cancel resets it; sendGet polls it to serialize
     * requests.
     */
    boolean inProgress = false;

    public boolean failed = false;

    /**
     * Matches "https" anywhere in the full URL, query string included.
     */
    private boolean isHttps() {
        if (url.indexOf("https") == -1) {
            return false;
        } else {
            return true;
        }
    }

    private void stopTimer() {
        timeoutTimer.stop();
    }

    /**
     * Each disconnect has its own try so a failure on one connection does not skip the other.
     */
    private void abortConnections() {
        try {
            if (httpConnection != null) httpConnection.disconnect();
        } catch (Exception e) {
        }
        try {
            if (httpsConnection != null) httpsConnection.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the stream and worker references, notifies WrapperUtils.onConnectionClosed and resets
     * inProgress. run calls it on every exit path, and sendGet calls it when abandoning a stale
     * request.
     */
    public void cancel() {
        AppUtils.trace(" Cancel HTTP ");
        if (plainConnection != null) {
            try {
                synchronized (plainConnection) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
            try {
                synchronized (plainConnection) {
                    plainConnection.disconnect();
                }
            } catch (Exception e) {
            }
        }
        inputStream = null;
        plainConnection = null;
        // Dropping the thread reference here; sendGet keeps its own reference to join this worker.
        workerThread = null;
        WrapperUtils.onConnectionClosed();
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Installs the TLS context and hostname verifier as process-wide defaults, so they apply to
     * every HttpsURLConnection opened afterwards, not only this task's. If any step throws,
     * timeoutTimer is left null.
     */
    public HttpRequestTask() {
        // For HTTPS and SSL connection.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new TrustAllX509Manager(this)}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new TrustAllHostnameVerifier(this));
            timeoutTimer = new TimeoutTimer(this);

        } catch (Exception e) {
            AppUtils.debug("IAP-HTTP", "Exception Occurred on HTTP Constructor Method!!! " + e.toString());
        }
    }

    public void sendGet(String url1, String parameters) {
        // wait for the request in progress, cancelling it once it is too old

        Thread previousWorker = workerThread;
        while (inProgress) {
            try {
                // A request older than 5000 ms since ProfileManager.lastRequestTime is abandoned so a
                // new one can start. Otherwise this polls every 50 ms.
                if ((System.currentTimeMillis() - ProfileManager.lastRequestTime) > 5000) {
                    // Aborting both connections and then cancelling clears inProgress, which ends
                    // this loop on its next check.
                    abortConnections();
                    cancel();
                }

                // wait(50) requires holding this object's monitor; each pass sleeps up to 50 ms
                // before checking inProgress again.
                synchronized (this) {
                    wait(50);
                }
            } catch (Exception e) {
            }
        }

        AppUtils.trace(" sendByGet ");

        inProgress = true;

        url = url1 + "?" + parameters;


        if (ProfileManager.profileText.equals("TextHtml") || ProfileManager.profileText.equals("texthtml") || ProfileManager.profileText.equals("TEXTHTML")) {

            url += "&texthtml=1";

        } else if (ProfileManager.profileText.equals("TextPlain") || ProfileManager.profileText.equals("textplain") || ProfileManager.profileText.equals("TEXTPLAIN")) {
            
            url += "&textplain=1";
        }
        

        // Joining ensures the previous run has fully returned before the connection and stream
        // fields are reused.
        if (previousWorker != null) {
            try {
                previousWorker.join();
            } catch (Exception e) {
            }
        }
        // Set again after the join because the previous worker's run resets inProgress to false
        // when it finishes, which can happen during the join.
        inProgress = true;
        // TimeoutTimer is armed for 5000 ms before the worker starts; each exit path of run stops
        // it.
        timeoutTimer.scheduleAfter(5000L);

        failed = false;
        // A fresh Thread is created per request because a Thread cannot be started twice.
        workerThread = new Thread(this);
        workerThread.start();
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Counterpart of cancel for httpConnection. It closes the stream before disconnecting, each
     * under the connection's monitor, which is the same lock run holds while obtaining the stream.
     */
    public void cancelProgress() {
        AppUtils.trace(" Cancel Progress ");
        if (httpConnection != null) {
            try {
                synchronized (httpConnection) {
                    inputStream.close();

                }
            } catch (Exception e) {
            }
            try {
                synchronized (httpConnection) {
                    httpConnection.disconnect();

                }
            } catch (Exception e) {
            }
        }

        inputStream = null;
        httpConnection = null;
        workerThread = null;
        WrapperUtils.onConnectionClosed();
        inProgress = false;
        AppUtils.trace(" Progress canceled");
    }

    @Override
    public void run() {
        //Check if HTTP or HTTPS used.
        if (!isHttps()) { //NORMAL HTTP

            AppUtils.debug("IAP-HTTP", "********* NORMAL HTTP ********** isProcessHTTPBilling = " + Start.isBillingRequested);
            try {
                final String methodName = "run:";
                failed = false;
                {
                    AppUtils.debug("IAP-HTTP", "HTTP: " + methodName + "connecting to [" + url + "]");

                    // work with the class-member "url"
                    DeviceInfo deviceInfo = ProfileManager.getDeviceInfo();

                    // Keep-alive is disabled process-wide, and each request also sends
                    // "Connection: close".
                    System.setProperty("http.keepAlive", "false");
                    URL urlObject = new URL(url);

                    AppUtils.debug("IAP-HTTP", "HTTP: " + "Proxy Enabled: " + deviceInfo.isEnabled());
                    // A proxy is used only when the device info enables it and AppUtils allows it;
                    // getName is the host and getPriority is the port.
                    if (deviceInfo.isEnabled() && AppUtils.isProxyAllowed()) {
                        AppUtils.debug("IAP-HTTP", "HTTP: " + "Proxy server: " + deviceInfo.getName());
                        AppUtils.debug("IAP-HTTP", "HTTP: " + "Proxy port:   " + deviceInfo.getPriority());

                        InetAddress addr = InetAddress.getByName(deviceInfo.getName());
                        SocketAddress sockAddr = new InetSocketAddress(addr, deviceInfo.getPriority());
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, sockAddr);

                        httpConnection = (HttpURLConnection) urlObject.openConnection(proxy);
                    } else {
                        httpConnection = (HttpURLConnection) urlObject.openConnection();
                    }
                    httpConnection.setRequestMethod("GET");

                    httpConnection.setRequestProperty("Connection", "close");
                    // The returned platform object is not used here.
                    ProfileManager.getPlatform();
                    httpConnection.setRequestProperty("User-Agent", DeviceInfo2.getUserAgent());

                    // workaround: send the device model
                    httpConnection.setRequestProperty("x-android-os-build-model", Build.MODEL);
                    AppUtils.debug("IAP-HTTP", "***** HTTP Warning: Adding " + Build.MODEL + " to http headers");

                    //set the SUBNO value 
                    httpConnection.setRequestProperty("x-up-gl-subno", ProfileManager.getPlatform().getPhoneNumber());
                    AppUtils.debug("IAP-HTTP", "***** HTTP Warning: x-up-gl-subno = " + ProfileManager.getPlatform().getPhoneNumber());
                    if (Start.isBillingRequested) {


                        // setFollowRedirects is static on HttpURLConnection, so it changes
                        // redirect handling for all later connections in the process.
                        httpConnection.setFollowRedirects(true);


                        // With a cached device id on SDK below M (23): attempt 0 sends only
                        // x-up-gl-imei, attempt 1 sends x-up-gl-imei and x-up-gl-hdidfv, and
                        // attempt 2 sends only x-up-gl-hdidfv. Without an id, or on M and later,
                        // only x-up-gl-hdidfv is sent.
                        if ((SmsModel.attemptCount != 2) && ((ProfileManager.getPlatform().getCachedDeviceId() != null) && !(ProfileManager.getPlatform().getCachedDeviceId().equalsIgnoreCase(""))) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                            httpConnection.setRequestProperty("x-up-gl-imei", ProfileManager.getPlatform().getCachedDeviceId());

                            AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-imei = " + ProfileManager.getPlatform().getCachedDeviceId());
                        }

                        if (SmsModel.attemptCount != 0 || (ProfileManager.getPlatform().getCachedDeviceId() == null) || ProfileManager.getPlatform().getCachedDeviceId().equalsIgnoreCase("") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            httpConnection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv(Start.instance));
                            AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-hdidfv = " + WrapperUtils.getHdidfv(Start.instance));
                        }

                        String federationCredentials = FederationInfo.getEmptyValueA();
                        // An empty value or the literal "null:null" is sent as an empty header.
                        if (TextUtils.isEmpty(federationCredentials) || federationCredentials.equalsIgnoreCase("null:null")) {
                            federationCredentials = "";
                        }
                        httpConnection.setRequestProperty("x-up-gl-fed-credentials", federationCredentials);
                        // the credentials themselves are not written to the log
                        AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-fed-credentials = " + (federationCredentials.length() == 0 ? "" : "***"));

                        httpConnection.setRequestProperty("x-up-gl-fed-client-id", SmsModel.getGameIdentifier());
                        AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-fed-client-id = " + SmsModel.getGameIdentifier());

                        // Add federation information
                        httpConnection.setRequestProperty("x-up-gl-federation-dc", FederationInfo.getEmptyValueB());
                        AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-federation-dc = " + FederationInfo.getEmptyValueB());

                        // Add anonymous credentials
                        String anonymousCredentials = "anonymous:" + SmsModel.carrierIconName;
                        httpConnection.setRequestProperty("x-up-gl-anon-credentials", anonymousCredentials);
                        AppUtils.trace("***** HTTP HEADER ADD: x-up-gl-anon-credentials = " + SmsModel.carrierIconName);



                    } else if ((SmsModel.attemptCount != 2) && ((ProfileManager.getPlatform().getCachedDeviceId() != null) && !(ProfileManager.getPlatform().getCachedDeviceId().equalsIgnoreCase(""))) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                        httpConnection.setRequestProperty("x-up-gl-imei", ProfileManager.getPlatform().getCachedDeviceId());
                        httpConnection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv(Start.instance));
                    } else {
                        httpConnection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv(Start.instance));
                    }

                    // WIFI CALLING
                    if (AppUtils.isWifiCallingEnabled()) {
                        httpConnection.setRequestProperty("x-up-calling-line-id", ProfileManager.getPlatform().getPhoneNumber());
                        AppUtils.debug("IAP-HTTP", "***** HTTP WIFI Warning: x-up-calling-line-id = " + ProfileManager.getPlatform().getPhoneNumber());
                        //handle WIFI call flow here

                        httpConnection.setRequestProperty("x-up-gl-msisdn", ProfileManager.getPlatform().getPhoneNumber());
                        AppUtils.debug("IAP-HTTP", "***** HTTP WIFI Warning: x-up-gl-msisdn = " + ProfileManager.getPlatform().getPhoneNumber());
                    }

                    AppUtils.debug("IAP-HTTP", "HTTP: " + methodName + "receive");

                    // getResponseCode sends the request and blocks until the status line arrives
                    // or the connection fails.
                    int responseCode = httpConnection.getResponseCode();

                    // Any status other than 200, redirects and other 2xx codes included, counts as
                    // a failure and leaves responseBody unchanged.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        AppUtils.debug("IAP-HTTP", "HTTP RESPONSE CODE RECEIVED = " + httpConnection.getResponseCode());
                        cancel();
                        failed = true;
                        inProgress = false;
                        stopTimer();
                        return;
                    }

                    // Taking the connection's monitor keeps cancelProgress from closing the stream
                    // while it is being obtained.
                    synchronized (httpConnection) {
                        inputStream = httpConnection.getInputStream();
                    }


                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    final byte[] bytes = new byte[bufferSize];
                    int i = 0;
                    // Reads in bufferSize chunks until the stream reports end with -1.
                    do {
                        i = inputStream.read(bytes, 0, bufferSize);
                        if (i != -1) {
                            baos.write(bytes, 0, i);
                        }
                    } while (i != -1);

                    AppUtils.debug("IAP-HTTP", "HTTP: " + methodName + "received [\n" + baos.toString() + "\n]");
                    AppUtils.debug("IAP-HTTP", "HTTP: " + methodName + "total bytes read: [" + baos.size() + "]");

                    // toString decodes the bytes with the platform default charset.
                    responseBody = baos.toString();
                }
            } catch (SocketException e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTP: run: SocketException : " + e.toString());
                failed = true;
                inProgress = false;
                ProfileManager.setResultCode(-2);
            } catch (UnknownHostException e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTP: run: UnknownHostException : " + e.toString());
                failed = true;
                inProgress = false;
                ProfileManager.setResultCode(-2);
            } catch (Exception e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTP: run: exception : " + e.toString());
                failed = true;
                inProgress = false;
            }
            // Reached after a full read or a caught exception; it releases the request so the next
            // sendGet can proceed.
            cancel();
            inProgress = false;
            stopTimer();
        } else { //SECURED HTTPS
            AppUtils.debug("HTTP", "********* SECURED HTTPS **********");

            try {
                final String methodName = "run:";
                failed = false;
                {
                    AppUtils.debug("IAP-HTTP", "HTTPS: " + methodName + "connecting to [" + url + "]");

                    // work with the class-member "url"
                    DeviceInfo deviceInfo = ProfileManager.getDeviceInfo();

                    System.setProperty("http.keepAlive", "false");
                    URL urlObject = new URL(url);

                    AppUtils.debug("IAP-HTTP", "HTTPS: " + "Proxy Enabled: " + deviceInfo.isEnabled());
                    if (deviceInfo.isEnabled() && AppUtils.isProxyAllowed()) {
                        AppUtils.debug("IAP-HTTP", "HTTPS: " + "Proxy server: " + deviceInfo.getName());
                        AppUtils.debug("IAP-HTTP", "HTTPS: " + "Proxy port:   " + deviceInfo.getPriority());

                        InetAddress addr = InetAddress.getByName(deviceInfo.getName());
                        SocketAddress sockAddr = new InetSocketAddress(addr, deviceInfo.getPriority());
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, sockAddr);

                        httpsConnection = (HttpsURLConnection) urlObject.openConnection(proxy);
                    } else {
                        httpsConnection = (HttpsURLConnection) urlObject.openConnection();
                    }
                    httpsConnection.setRequestMethod("GET");

                    httpsConnection.setRequestProperty("Connection", "close");
                    ProfileManager.getPlatform();
                    httpsConnection.setRequestProperty("User-Agent", DeviceInfo2.getUserAgent());

                    // workaround: send the device model
                    httpsConnection.setRequestProperty("x-android-os-build-model", Build.MODEL);
                    AppUtils.debug("IAP-HTTP", "***** HTTPS Warning: Adding " + Build.MODEL + " to http headers");

                    //set the SUBNO value 
                    httpsConnection.setRequestProperty("x-up-gl-subno", ProfileManager.getPlatform().getPhoneNumber());
                    AppUtils.debug("IAP-HTTP", "***** HTTPS Warning: x-up-gl-subno = " + ProfileManager.getPlatform().getPhoneNumber());

                    // HTTPS uses different rules from the HTTP branch. x-up-gl-imei is sent only
                    // with a cached id, SDK below M and an attempt count other than 2.
                    // x-up-gl-hdidfv is sent here only when the id is missing or the SDK is M or
                    // later, so attempt 2 with an id on an old SDK sends neither identifier at
                    // this point.
                    if ((ProfileManager.getPlatform().getCachedDeviceId() != null) && !(ProfileManager.getPlatform().getCachedDeviceId().equalsIgnoreCase("")) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                        if ((SmsModel.attemptCount != 2) && (ProfileManager.getPlatform().getCachedDeviceId() != null) && !(ProfileManager.getPlatform().getCachedDeviceId().equalsIgnoreCase(""))) {
                            httpsConnection.setRequestProperty("x-up-gl-imei", ProfileManager.getPlatform().getCachedDeviceId());
                            AppUtils.debug("IAP-HTTP", "***** HTTPS Warning: x-up-gl-imei = " + ProfileManager.getPlatform().getCachedDeviceId());
                        }
                    } else {
                        httpsConnection.setRequestProperty("x-up-gl-hdidfv", WrapperUtils.getHdidfv(Start.instance));
                        AppUtils.debug("IAP-HTTP", "***** ANDROID M HTTPS Warning: x-up-gl-imei = " + ProfileManager.getPlatform().getCachedDeviceId());
                    }


                    // When useTnbPromo is on and the attempt count is not 0, x-up-gl-hdidfv is
                    // set, replacing any value set above because setRequestProperty overwrites.
                    if (SmsModel.useTnbPromo) {
                        if (SmsModel.attemptCount != 0) {
                            /*
                             * new device identifier
                             */
                            String gmsa = WrapperUtils.getHdidfv(Start.instance);
                            AppUtils.trace("*****HTTPS Warning: x-up-gl-hdidfv = " + gmsa);
                            /*
                             * Set HDIDFV instead of IMEI 
                             */
                            httpsConnection.setRequestProperty("x-up-gl-hdidfv", gmsa);

                        }

                    }

                    //set anonymous-credentials
                    String anonymousCredentials = "anonymous:" + SmsModel.carrierIconName;
                    httpsConnection.setRequestProperty("x-up-gl-anon-credentials", anonymousCredentials);
                    AppUtils.debug("IAP-HTTP", "***** HTTPS Warning: x-up-gl-anon-credentials = " + SmsModel.carrierIconName);

                    // WIFI CALLING
                    if (AppUtils.isWifiCallingEnabled()) {
                        httpsConnection.setRequestProperty("x-up-calling-line-id", ProfileManager.getPlatform().getPhoneNumber());
                        AppUtils.debug("IAP-HTTP", "***** HTTPS WIFI Warning: x-up-calling-line-id = " + ProfileManager.getPlatform().getPhoneNumber());
                        //handle WIFI call flow here

                        httpsConnection.setRequestProperty("x-up-gl-msisdn", ProfileManager.getPlatform().getPhoneNumber());
                        AppUtils.debug("IAP-HTTP", "***** HTTPS WIFI Warning: x-up-gl-msisdn = " + ProfileManager.getPlatform().getPhoneNumber());
                    }
                    AppUtils.debug("IAP-HTTP", "HTTPS: " + methodName + "receive");

                    int responseCode = httpsConnection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        AppUtils.debug("IAP-HTTP", "HTTPS RESPONSE CODE RECEIVED = " + httpsConnection.getResponseCode());
                        cancel();
                        failed = true;
                        inProgress = false;
                        stopTimer();
                        return;
                    }

                    synchronized (httpsConnection) {
                        inputStream = httpsConnection.getInputStream();
                    }

                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    final byte[] bytes = new byte[bufferSize];
                    int i = 0;
                    do {
                        i = inputStream.read(bytes, 0, bufferSize);
                        if (i != -1) {
                            baos.write(bytes, 0, i);
                        }
                    } while (i != -1);

                    AppUtils.debug("IAP-HTTP", "HTTPS: " + methodName + "total bytes read: [" + baos.size() + "]");

                    responseBody = baos.toString();

                    String receivedMessage = responseBody;

                    String[] sResponse;
                    // The body is split on newlines so each line is logged by a separate call.
                    sResponse = receivedMessage.split("\n");
                    AppUtils.debug("IAP-HTTP", "HTTPS: " + methodName + "received [\n");
                    for (int j = 0; j < sResponse.length; j++) {
                        AppUtils.debug("IAP-HTTP", sResponse[j]);
                    }
                    AppUtils.debug("IAP-HTTP", "]");
                }
            } catch (SocketException e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTPS: run: SocketException : " + e.toString());
                failed = true;
                inProgress = false;
                ProfileManager.setResultCode(-2);
            } catch (UnknownHostException e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTPS: run: UnknownHostException : " + e.toString());
                failed = true;
                inProgress = false;
                ProfileManager.setResultCode(-2);
            } catch (Exception e) {
                AppUtils.printStack(e);
                AppUtils.debug("IAP-HTTP", "HTTPS: run: exception : " + e.toString());
                failed = true;
                inProgress = false;
            }
            cancel();
            inProgress = false;
            stopTimer();
        }
    }
}
