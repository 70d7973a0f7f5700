/*
 * Thrown by openRecordStore and deleteRecordStore; callers that catch RecordStoreException catch
 * it too.
 */
package javax.microedition.rms;

/**
 * The named record store does not exist, or could not be opened.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
