/*
 * Base interface of every type Connector.open returns, with close only.
 */
package javax.microedition.connection;

import java.io.IOException;

public interface Connection {
	public void close() throws IOException;
}
