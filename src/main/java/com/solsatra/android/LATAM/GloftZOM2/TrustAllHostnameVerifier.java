/*
 * Hostname verifier that delegates to whichever default verifier HttpsURLConnection held when this
 * object was built, rejecting every host if that default was null.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {

    final HttpRequestTask task;

    // verifier that was the default before this one got installed
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    TrustAllHostnameVerifier(HttpRequestTask httprequesttask) {
        super();
        task = httprequesttask;
    }

    @Override
    public boolean verify(String s, SSLSession sslsession) {
        return platformVerifier != null && platformVerifier.verify(s, sslsession);
    }
}
