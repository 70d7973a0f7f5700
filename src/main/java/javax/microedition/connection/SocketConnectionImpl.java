package javax.microedition.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnectionImpl implements SocketConnection {
	Socket socket;
	public SocketConnectionImpl(String name, int mode) throws IOException{
		int separation = name.indexOf("://") + 3;
		int portSeparation = name.lastIndexOf(":") + 1;
		// Without a port, the last colon is the scheme's own, so the end index falls before the
		// start and substring throws.
		String host = name.substring(separation, portSeparation - 1);
		// A non-numeric port throws NumberFormatException.
		int port = Integer.parseInt(name.substring(portSeparation));
		// Connects immediately, so the constructor blocks until the socket is open or fails.
		socket = new Socket(host,port);
	}
	@Override
	public InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
