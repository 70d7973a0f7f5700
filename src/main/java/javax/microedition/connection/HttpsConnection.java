package javax.microedition.connection;

public interface HttpsConnection extends HttpConnection {
	
}
