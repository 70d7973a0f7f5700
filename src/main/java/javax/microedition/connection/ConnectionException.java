/*
 * IOException subclass that adds no fields or methods of its own.
 */
package javax.microedition.connection;

import java.io.IOException;

public class ConnectionException extends IOException {
	
}
