/*
 * Keeps one pending EventMessage per event type (0 stream, 1 priority, 2 batched) in two
 * internal-storage files each: a sync slot and an async slot. A caller stores a message with
 * writeSync; readAndConsume then copies it into the async slot and deletes the sync file, while
 * peekAsync, exists and clearAsync work on that async copy. Messages are stored as their toString
 * text and rebuilt through the EventMessage string constructor. Any other event type reads as null
 * and writes nothing.
 */
package com.solsatra.android.LATAM.GloftZOM2;

// Implements a double buffer scheme, similar with "circular buffers"
// Event types: 0 = stream, 1 = priority, 2 = batched
public class CircularSynchronizer {
    private static CircularSynchronizer instance = null;
	/**
	 * Sync-slot file names; the _Async names below hold the consumed copies.
	 */
	private static String priorityKey = "GLOT_Priority";
	private static String streamKey = "GLOT_Stream";
	private static String batchedKey = "GLOT_Batched";
	private static String priorityAsyncKey = "GLOT_Priority_Async";
	private static String streamAsyncKey = "GLOT_Stream_Async";
	private static String batchedAsyncKey = "GLOT_Batched_Async";

	/**
	 * One lock per async file, so access to the same type's file does not interleave while
	 * different types proceed independently.
	 */
	private final Object priorityAsyncLock = new Object();
	private final Object streamAsyncLock = new Object();
	private final Object batchedAsyncLock = new Object();

	public static CircularSynchronizer getInstance() {
		if(instance == null) {
			instance = new CircularSynchronizer();
		}

		return instance;
	}

	/**
	 * Deletion errors are swallowed, and unknown types do nothing; the async variant below does
	 * the same under the type's lock.
	 */
	private void clearSyncSlot(int eventType) {
		try {
			switch (eventType) {
				case 1:
					GlotUtils.deleteInternalFile(priorityKey);
					break;
				case 0:
					GlotUtils.deleteInternalFile(streamKey);
					break;
				case 2:
					GlotUtils.deleteInternalFile(batchedKey);
					break;
			}
		} catch (Exception e) {
		}
	}

	private void clearAsyncSlot(int eventType) {
		try {
			switch (eventType) {
				case 1:
					synchronized (priorityAsyncLock) {
						GlotUtils.deleteInternalFile(priorityAsyncKey);
					}
					break;
				case 0:
					synchronized (streamAsyncLock) {
						GlotUtils.deleteInternalFile(streamAsyncKey);
					}
					break;
				case 2:
					synchronized (batchedAsyncLock) {
						GlotUtils.deleteInternalFile(batchedAsyncKey);
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the type is unknown, the file is absent, or parsing throws; parse errors
	 * are logged.
	 */
	private EventMessage readSync(int eventType) {
		EventMessage data = null;
		byte[] buf = null;
		switch (eventType) {
			case 1:
				buf = GlotUtils.readFileFromInternalStorage2(priorityKey);
				break;
			case 0:
				buf = GlotUtils.readFileFromInternalStorage2(streamKey);
				break;
			case 2:
				buf = GlotUtils.readFileFromInternalStorage2(batchedKey);
				break;
		}
		if (buf != null) {
			try {
				data = new EventMessage(GlotUtils.readStringFrom(buf, 0));
			} catch (Exception e) {
				GlotUtils.logException(e);
			}
		}

		return data;
	}

	/**
	 * Holds the type's lock only while reading the bytes; parsing happens outside it.
	 */
	private EventMessage readAsync(int eventType) {
		EventMessage data = null;
		byte[] buf = null;
		switch (eventType) {
			case 1:
				synchronized (priorityAsyncLock) {
					buf = GlotUtils.readFileFromInternalStorage2(priorityAsyncKey);
				}
				break;
			case 0:
				synchronized (streamAsyncLock) {
					buf = GlotUtils.readFileFromInternalStorage2(streamAsyncKey);
				}
				break;
			case 2:
				synchronized (batchedAsyncLock) {
					buf = GlotUtils.readFileFromInternalStorage2(batchedAsyncKey);
				}
				break;
		}
		if (buf != null) {
			try {
				data = new EventMessage(GlotUtils.readStringFrom(buf, 0));
			} catch (Exception e) {
				GlotUtils.logException(e);
			}
		}

		return data;
	}

	/**
	 * Compares getGgid of only the first sync message found, in the order stream, priority,
	 * batched. On a mismatch all six files are deleted and false is returned; with no sync message
	 * or a matching id it returns true. Example: the stream slot holds ggid 7 and userId is 9, so
	 * everything is cleared and the result is false.
	 */
	public boolean invalidateIfStale(int userId) {
		EventMessage msg = readSync(0);
		if (null == msg) {
			msg = readSync(1);
		}
		if (null == msg) {
			msg = readSync(2);
		}
		boolean noInvalidation = true;
		if(null != msg) {
			if (userId != msg.getGgid()) { // when the id differs, invalidate all stored events
				clearSyncSlot(0);
				clearSyncSlot(1);
				clearSyncSlot(2);

				clearAsyncSlot(0);
				clearAsyncSlot(1);
				clearAsyncSlot(2);
				noInvalidation = false;
			}
		}
		return noInvalidation;
	}

	public EventMessage read(int eventType) { return readSync(eventType); }

	/**
	 * Checks only that the async file exists, without parsing it; unknown types give false.
	 */
	public boolean exists(int eventType) {
		boolean res = false;
		switch (eventType) {
			case 1:
				synchronized (priorityAsyncLock) {
					res = GlotUtils.internalFileExists(priorityAsyncKey);
				}
				break;
			case 0:
				synchronized (streamAsyncLock) {
					res = GlotUtils.internalFileExists(streamAsyncKey);
				}
				break;
			case 2:
				synchronized (batchedAsyncLock) {
					res = GlotUtils.internalFileExists(batchedAsyncKey);
				}
				break;
		}

		return res;
	}

    /**
     * True only when the async file also parses, so an unreadable file counts as absent.
     */
    public boolean hasValidAsync(int event) {
        return exists(event) && readAsync(event) != null;
    }

	/**
	 * Returns false only when the write throws; a false result from the storage call is logged,
	 * and the method still returns true.
	 */
	public boolean writeSync(EventMessage msg, int eventType) {
		byte[] buf = msg.toString().getBytes();
		try {
			switch (eventType) {
				case 1:
					if (!GlotUtils.writeFileToInternalStorage2(priorityKey, buf)) {
						GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + priorityKey + "' file!!!");
					}
					break;
				case 0:
					if (!GlotUtils.writeFileToInternalStorage2(streamKey, buf)) {
						GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + streamKey + "' file!!!");
					}
					break;
				case 2:
					if (!GlotUtils.writeFileToInternalStorage2(batchedKey, buf)) {
						GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + batchedKey + "' file!!!");
					}
					break;
			}
		} catch (Exception e) {
			GlotUtils.logException(e);
			return false;
		}

		return true;
	}

	public void clearAsync(int eventType) { clearAsyncSlot(eventType); }

	public void clearSync(int eventType) { clearSyncSlot(eventType); }

	/**
	 * The sync file is deleted only after writeAsync returns true, so a failed copy leaves the
	 * sync message in place and yields null, as does an empty sync slot.
	 */
	public EventMessage readAndConsume(int eventType) {
		EventMessage res = readSync(eventType);
		if (!(res != null && writeAsync(res, eventType))) {
			res = null;
		} else {
			clearSync(eventType);
		}

		return res;
	}


	public EventMessage peekAsync(int eventType) { return readAsync(eventType); }

	public boolean writeAsync(EventMessage msg, int eventType) {
		byte[] buf = msg.toString().getBytes();
		try {
			switch (eventType) {
				case 1:
					synchronized (priorityAsyncLock) {
						if (!GlotUtils.writeFileToInternalStorage2(priorityAsyncKey, buf)) {
							GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + priorityAsyncKey + "' file!!!");
						}
					}
					break;
				case 0:
					synchronized (streamAsyncLock) {
						if (!GlotUtils.writeFileToInternalStorage2(streamAsyncKey, buf)) {
							GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + streamAsyncKey + "' file!!!");
						}
					}
					break;
				case 2:
					synchronized (batchedAsyncLock) {
						if (!GlotUtils.writeFileToInternalStorage2(batchedAsyncKey, buf)) {
							GlotUtils.logDebug("CircularSynchronizer.serialize: cannot save '" + batchedAsyncKey + "' file!!!");
						}
					}
					break;
			}
		} catch (Exception e) {
			GlotUtils.logException(e);
			return false;
		}

		return true;
	}
}
