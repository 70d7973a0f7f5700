/*
 * The checked exception for every record store failure; it carries only a message.
 */
package javax.microedition.rms;

/**
 * A record store operation failed (MIDP's RecordStoreException).
 */
public class RecordStoreException extends Exception {

	public RecordStoreException(String message) {
		super(message);
	}
}
