/*
 * Works like HttpConnectionImpl for https URLs. Each construction first makes a new
 * TlsSocketFactory the process-wide default of HttpsURLConnection, so this connection and every
 * later one created without its own factory use it.
 */
package javax.microedition.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

public class HttpsConnectionImpl implements HttpsConnection {

	boolean debug = false;
	URLConnection connection;
	HttpsURLConnection httpsConnection;
	/**
	 * No request method is set here, so it stays at HttpURLConnection's default, GET.
	 */
	public HttpsConnectionImpl(String name, int mode) throws IOException{
		installTrustManagers();
		URL url = new URL(name);
		connection = url.openConnection();

		if(connection instanceof HttpsURLConnection)
		{
			httpsConnection = (HttpsURLConnection)connection;
		}
		connection.setDoInput((mode & 1) != 0);
		connection.setDoOutput((mode & 2) != 0);
		if(debug){
			if(httpsConnection != null){
			}
		}
	}
	
	
	/**
	 * If building the factory throws, the stack trace is printed and the earlier default factory
	 * stays, so construction still goes ahead.
	 */
	private static void installTrustManagers() {

		TrustManager[] trustManagers = new TrustManager[] { new TrustAllManager() };
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public InputStream openInputStream() throws IOException {
		if(debug){
		}
		return connection.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		if(debug){
		}
		return connection.getOutputStream();
	}

	@Override
	public void close() {
		if(httpsConnection!=null) {
			if(debug){
			}
			httpsConnection.disconnect();
		}
	}
	@Override
	public long getDate() {
		if(debug){
			String message = "HttpsConnectionIml.getDate()::" + connection.getDate();
		}
		return connection.getDate();
	}
	@Override
	public int getHeaderFieldInt(String s, int i) {
		if(debug){
			String message = "HttpsConnectionIml.getHeaderFieldInt:::" + connection.getHeaderFieldInt(s, i);
		}
		return connection.getHeaderFieldInt(s, i);
	}
	@Override
	public int getResponseCode() throws IOException {
		if(debug){
			String message = "HttpsConnectionIml.getResponseCode::::" + (httpsConnection!=null?httpsConnection.getResponseCode():200);
		}
		// Reports 200 when the URL did not give an HttpsURLConnection.
		return httpsConnection!=null?httpsConnection.getResponseCode():200;
	}
	@Override
	public void setRequestMethod(String s) throws ProtocolException {
		if(httpsConnection!=null) {
			if(debug){
				String message = "HttpsConnectionIml.setRequestMethod:::" + s;
			}
			httpsConnection.setRequestMethod(s);
			}
	}
	@Override
	public void setRequestProperty(String s, String s1) {
		if(debug){
			String message = "HttpsConnectionIml.setRequestProperty::::" + s + ":::" + s1;
		}
		connection.setRequestProperty(s, s1);
	}


}
