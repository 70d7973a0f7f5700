/*
 * Performs one queued HTTP request. run opens the connection through bj, adds headers, sends a
 * compressed body when a payload was given, then reads the code and body. Every path disconnects
 * and posts exactly one bm through Dm().b. An IOException is passed to the listener; any other
 * throwable is rethrown after the listener gets neither error nor body.
 */
package com.google.android.gms.measurement.a;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

class bn implements Runnable {
    final bj aCR;
    private final URL aCN;
    private final byte[] aCO;
    private final bl aCP;
    private final String aCM;
    private final Map aCQ;

    public bn(bj owner, String appId, URL url, byte[] payload, Map headers, bl callback) {
        this.aCR = owner;
        // appId must be non-empty and url and callback non-null; payload and headers may be null.
        com.google.android.gms.b.b.av.dI(appId);
        com.google.android.gms.b.b.av.l(url);
        com.google.android.gms.b.b.av.l(callback);
        this.aCN = url;
        this.aCO = payload;
        this.aCP = callback;
        this.aCM = appId;
        this.aCQ = headers;
    }

    @Override
    public void run() {
        this.aCR.Dc();
        // Stays 0 when the failure comes before getResponseCode.
        int responseCode = 0;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        byte[] responseBody;
        try {
            connection = this.aCR.b(this.aCN);
            if (this.aCQ != null) {
                for (Map.Entry entry : (Set<Map.Entry>) this.aCQ.entrySet()) {
                    connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            if (this.aCO != null) {
                // The payload is compressed by Dj().w and declared as gzip; the logged size is the
                // compressed length.
                byte[] compressed = this.aCR.Dj().w(this.aCO);
                this.aCR.CD().Ez().o("Uploading data. size", compressed.length);
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Encoding", "gzip");
                // Fixed-length streaming must be set before connect and sends exactly the
                // compressed byte count without buffering the body.
                connection.setFixedLengthStreamingMode(compressed.length);
                connection.connect();
                outputStream = connection.getOutputStream();
                outputStream.write(compressed);
                outputStream.close();
                // Cleared after closing so the catch blocks do not close the stream a second time.
                outputStream = null;
            }
            responseCode = connection.getResponseCode();
            responseBody = this.aCR.b(connection);
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    this.aCR.CD().Et().o("Error closing HTTP compressed POST connection output stream", closeError);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // The listener receives the exception and whatever code was read, often 0, with no
            // body.
            this.aCR.Dm().b(new bm(this.aCM, this.aCP, responseCode, e, null));
            return;
        } catch (Throwable t) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    this.aCR.CD().Et().o("Error closing HTTP compressed POST connection output stream", closeError);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            this.aCR.Dm().b(new bm(this.aCM, this.aCP, responseCode, null, null));
            throw t;
        }
        if (connection != null) {
            connection.disconnect();
        }
        this.aCR.Dm().b(new bm(this.aCM, this.aCP, responseCode, null, responseBody));
    }
}
