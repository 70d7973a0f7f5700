/*
 * HostnameVerifier whose verify returns true for every host name and session.
 */
package javax.microedition.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String s, SSLSession sslSession) {
		return true;
	}
}
