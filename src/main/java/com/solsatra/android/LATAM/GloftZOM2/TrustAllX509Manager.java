/*
 * Trust manager that hands server-certificate checks to the platform default X509 trust manager,
 * which it looks up with TrustManagerFactory over the default keystore. Client checks return
 * without throwing.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllX509Manager implements X509TrustManager {

    final HttpRequestTask task;

    // the platform's default trust manager, which does the real checks
    private final X509TrustManager platformTrustManager;

    TrustAllX509Manager(HttpRequestTask httprequesttask) {
        super();
        task = httprequesttask;
        platformTrustManager = findPlatformTrustManager();
    }

    /**
     * Returns the first X509TrustManager the factory offers. Any exception, or no such manager,
     * yields null; every server certificate is then rejected and getAcceptedIssuers returns an
     * empty array.
     */
    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager != null ? platformTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate certificates[], String s) {
    }

    @Override
    public void checkServerTrusted(X509Certificate certificates[], String s) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        platformTrustManager.checkServerTrusted(certificates, s);
    }
}
