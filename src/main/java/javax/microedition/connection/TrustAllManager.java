/*
 * X509TrustManager whose client and server checks return for any chain without throwing, and whose
 * getAcceptedIssuers returns null; HttpsConnectionImpl creates one while installing its socket
 * factory.
 */
package javax.microedition.connection;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] x509certificates, String s) {}

	@Override
	public void checkServerTrusted(X509Certificate[] x509certificates, String s) {}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
