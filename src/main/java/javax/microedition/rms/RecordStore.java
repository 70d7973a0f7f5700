/*
 * Keeps each record store as an in-memory list of byte arrays, mirrored to one file per store. A
 * shared map keyed by name holds the open stores, each with a count of opens. openRecordStore
 * loads or creates the file, record operations check the count, and every change rewrites the
 * whole file through commit before returning. The file holds the record count, then each record's
 * length and bytes, written as big-endian ints by DataOutputStream.
 */
package javax.microedition.rms;

import com.solsatra.android.wrapper.WrapperUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MIDP's record store: numbered byte records, the first with id 1. Each store is a file under the
 * app's files dir (rms/NAME), written again on every change, so the records survive a restart.
 * The members keep the letter names their callers use.
 */
public class RecordStore {

	/**
	 * Guarded by the class lock: the static methods synchronize on it and closeRecordStore locks
	 * it explicitly, so open counts and map membership change together.
	 */
	private static final HashMap<String, RecordStore> openStores = new HashMap<String, RecordStore>();

	private final String name;
	private final File file;
	/** Record id i is at index i - 1. */
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();
	private int openCount = 0;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	private static File fileOf(String name) {
		File dir = new File(WrapperUtils.getContext().getFilesDir(), "rms");
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * Opening an open store again gives the same object; each open needs its own close.
	 */
	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
		RecordStore store = openStores.get(name);
		if (store == null) {
			File file = fileOf(name);
			// Without create a missing file fails. With create, a new empty store is written at
			// once, so the file exists even before any record is added.
			if (!file.exists() && !create) {
				throw new RecordStoreNotFoundException(name);
			}
			store = new RecordStore(name, file);
			try {
				if (file.exists()) {
					store.load();
				} else {
					store.save();
				}
			} catch (IOException e) {
				throw new RecordStoreNotFoundException(name + ": " + e);
			}
			openStores.put(name, store);
		}
		// Counted on every open, whether new or reused: opening twice and closing once leaves the
		// store open.
		store.openCount++;
		return store;
	}

	/**
	 * Another suite's store, which must exist. This app is the only suite, so the store is looked
	 * up by name.
	 */
	public static RecordStore openRecordStore(String name, String vendor, String suite) throws RecordStoreNotFoundException {
		return openRecordStore(name, false);
	}

	public static synchronized void deleteRecordStore(String name) throws RecordStoreException {
		openStores.remove(name);
		if (!fileOf(name).delete()) {
			throw new RecordStoreNotFoundException(name);
		}
	}

	/**
	 * Closes every open store (at shutdown).
	 */
	public static synchronized void closeAllRecordStores() {
		for (RecordStore store : openStores.values()) {
			// Zeroed so that anyone still holding a reference gets 'not open' from later record
			// calls.
			store.openCount = 0;
		}
		openStores.clear();
	}

	private void load() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				// Each length is taken straight from the file. A truncated file ends in
				// EOFException from readFully, which openRecordStore reports as not found.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				records.add(data);
			}
		} finally {
			in.close();
		}
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] data : records) {
				out.writeInt(data.length);
				out.write(data);
			}
		} finally {
			out.close();
		}
	}

	private void checkOpen() throws RecordStoreException {
		if (openCount <= 0) {
			throw new RecordStoreException(name + " is not open");
		}
	}

	private byte[] record(int id) throws RecordStoreException {
		checkOpen();
		// Ids are 1-based with no gaps: in a store of three records only 1 to 3 are valid, and 0
		// or 4 throws.
		if (id < 1 || id > records.size()) {
			throw new RecordStoreException(name + ": no record " + id);
		}
		return records.get(id - 1);
	}

	private void commit() throws RecordStoreException {
		try {
			save();
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}

	public synchronized int getNumRecords() throws RecordStoreException {
		checkOpen();
		return records.size();
	}

	public synchronized int getRecordSize(int id) throws RecordStoreException {
		return record(id).length;
	}

	/**
	 * A copy of the record's bytes.
	 */
	public synchronized byte[] getRecord(int id) throws RecordStoreException {
		return record(id).clone();
	}

	public synchronized void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
		// Called only for its checks (open, id in range). The old array is replaced by a copy of
		// the slice, not written into, so later changes to the caller's array don't reach the
		// store.
		record(id);
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		records.set(id - 1, copy);
		commit();
	}

	/**
	 * Returns the new record's id.
	 */
	public synchronized int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		checkOpen();
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		records.add(copy);
		commit();
		// The new id equals the new size because records are only ever appended: the fourth record
		// added to a store of three gets id 4.
		return records.size();
	}

	/**
	 * The store is let go once every open has been closed.
	 */
	public void closeRecordStore() throws RecordStoreException {
		synchronized (RecordStore.class) {
			checkOpen();
			// The last close removes the store from the map, so the next open reads it from the
			// file again.
			if (--openCount == 0) {
				openStores.remove(name);
			}
		}
	}
}
