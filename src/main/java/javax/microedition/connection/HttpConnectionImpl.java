/*
 * Wraps the URLConnection opened from the URL. When it is an HttpURLConnection, the HTTP-only
 * calls go to it; otherwise getResponseCode reports 200, and setRequestMethod and close do
 * nothing.
 */
package javax.microedition.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnectionImpl implements HttpConnection {

	URLConnection connection;
	HttpURLConnection httpConnection;
	/**
	 * mode is a bit set: 1 turns on input and 2 turns on output. GET is set first, and
	 * setRequestMethod can change it before the request is sent.
	 */
	public HttpConnectionImpl(String name,int mode) throws IOException{
		URL url = new URL(name);
		connection = url.openConnection();

		if(connection instanceof HttpURLConnection)
		{
			httpConnection = (HttpURLConnection)connection;
			httpConnection.setRequestMethod("GET");
		}
		connection.setDoInput((mode & 1) != 0);
		connection.setDoOutput((mode & 2) != 0);
	}
	@Override
	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public void close() {
		if(httpConnection!=null) httpConnection.disconnect();
	}
	@Override
	public long getDate() {
		return connection.getDate();
	}
	@Override
	public int getHeaderFieldInt(String s, int i) {
		return connection.getHeaderFieldInt(s, i);
	}
	@Override
	public int getResponseCode() throws IOException {
		return httpConnection!=null?httpConnection.getResponseCode():200;
	}
	@Override
	public void setRequestMethod(String s) throws ProtocolException {
		if(httpConnection!=null) httpConnection.setRequestMethod(s);
	}
	@Override
	public void setRequestProperty(String s, String s1) {
		connection.setRequestProperty(s, s1);
	}

}
