/*
 * Network helper for measurement uploads. Each a queues a bn task on Dm's worker, with a null
 * payload for a plain request or a byte payload for an upload, and hands the result to the
 * listener later. bn calls b(URL) to open a configured connection and b(HttpURLConnection) to read
 * the whole response body. wW reports whether the active network is connected.
 */
package com.google.android.gms.measurement.a;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class bj extends cp {
    public bj(cb services) {
        super(services);
    }

    /**
     * Reads in 1 KB chunks until read returns 0 or -1 and then returns every byte collected; the
     * stream is closed in finally even when reading fails.
     */
    byte[] b(HttpURLConnection urlConnection) throws IOException {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public void a(String appId, URL url, Map headers, bl listener) {
        xx();
        xF();
        com.google.android.gms.b.b.av.l(url);
        com.google.android.gms.b.b.av.l(listener);
        // The request runs off the caller's thread, so results arrive only through the listener.
        Dm().c(new bn(this, appId, url, null, headers, listener));
    }

    public void a(String appId, URL url, byte[] payload, Map headers, bl listener) {
        xx();
        xF();
        com.google.android.gms.b.b.av.l(url);
        com.google.android.gms.b.b.av.l(payload);
        com.google.android.gms.b.b.av.l(listener);
        Dm().c(new bn(this, appId, url, payload, headers, listener));
    }

    protected HttpURLConnection b(URL url) throws IOException {
        URLConnection urlConnection = url.openConnection();
        // URLs whose connection is not HTTP, such as file URLs, are rejected with an IOException,
        // which bn reports to the listener.
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
        // Caching is off, timeouts come from config as longs narrowed to int, and redirects are
        // not followed, so a 3xx code reaches the listener as is.
        httpURLConnection.setDefaultUseCaches(false);
        httpURLConnection.setConnectTimeout((int) Do().DQ());
        httpURLConnection.setReadTimeout((int) Do().DR());
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }

    public boolean wW() {
        NetworkInfo networkInfo = null;
        xF();
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void wt() {
    }
}
