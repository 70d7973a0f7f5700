/*
 * Connection type that Connector returns for sms: names; it adds nothing to close.
 */
package javax.sms;

import javax.microedition.connection.Connection;

public interface SmsConnection extends Connection {
	
	
}
