/*
 * Runs a worker thread that moves event packets from an in-memory queue into per-type persistent
 * messages kept by CircularSynchronizer. addEvent either writes a packet at once on the caller's
 * thread (saveOnly) or appends it to eventQueue. run() first imports legacy record stores, then
 * polls about every 50 ms and drains the queue head first, keeping the head until its write
 * succeeds. Flush-request packets first restore backup records, once per instance, and then, when
 * the manager can send, call readAndConsume on slots 1, 0 and 2. saveEvent and recoverRecord lock
 * this object, and the poll's wait uses the same monitor.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSynchronizer extends NetworkConfig implements Runnable {

	/**
	 * Used for canSend before flushing, for setting flushTriggered, and for fillCommon on batched
	 * events.
	 */
	private TrackingManager m_manager;

	// queue in RAM to keep track of not-yet-saved events
	private Vector eventQueue;

	// record store where events are recorded
	private CircularSynchronizer recordStore;

	private Thread thr;

	private boolean stop;

	public boolean active = true;

	/**
	 * Gates the three readAndConsume calls in the flush branch of run; recovery of backups still
	 * happens when this is false.
	 */
	public boolean autoRecover = true;
	
	/**
	 * Public and set to true on the first flush request, so recoverAllRecords runs again only if
	 * something resets it to false.
	 */
	public boolean recordsRecovered = false;

	EventSynchronizer(TrackingManager manager) {
		eventQueue = new Vector();
		thr = null;

		m_manager = manager;
		recordStore = CircularSynchronizer.getInstance();
		// Runs before any read, so every later read and write goes through a store already checked
		// against the current Ggi.
		recordStore.invalidateIfStale(TrackingManager.getGgi());

		stop = false;
	}

	// ---------------------------------------------------------------------------------------------
	// PUBLIC FUNCTIONS
	// ---------------------------------------------------------------------------------------------
	public boolean addEvent(JsonPacket packet, boolean publicEvent,
			boolean saveOnly) {
		// A null packet is rejected without touching the queue or the store.
		if (packet == null) {
			return false;

		} else if (HestiaConfigManager.isEventDisabled(packet.type)) {

			// === INTERCEPT DEACTIVATED EVENTS ===
			GlotUtils
					.logInfo("(!) Deactivated event added! Event type: " + packet.type);
			return false;

		} else {
			// A saveOnly packet is written synchronously and never enters the queue, so true here
			// does not mean the write succeeded.
			if (saveOnly) {
				processEvent(packet, m_manager.canSend(), saveOnly);
			} else {
				eventQueue.addElement(packet);
			}

			return true;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// THREAD MANAGEMENT
	// ---------------------------------------------------------------------------------------------
	public void start() {
		// Call stop() first: run only returns once stop is set, so joining a thread that is still
		// running blocks this caller.
		if (thr != null) {
			try {
				thr.join();
			} catch (Exception ex) {
			}

		}
		thr = new Thread(this);
		thr.start();
	}

	/**
	 * This can block for as long as run keeps saving queued events after the flag is set.
	 */
	public void stop() {
		stop = true;
		if (thr != null) {
			try {
				thr.join();
			} catch (Exception ex) {
			}
		}
		// Cleared so that a later start() skips the join.
		thr = null;
	}

	@Override
	public void run() {

		// load information from GLOTv2
		loadSynchronizerCounter();

		loadBatchedEvents();

		while (!stop) {

			try {
				synchronized (this) {
					// Nothing in this class calls notify, so this is a 50 ms pause that releases
					// the monitor so saves can take the lock in the meantime.
					wait(50);
				}
			} catch (Exception ex) {
			}

			if (stop) {
				// On stop, the loop exits only after the queue is empty or a save fails, so
				// events that are already queued still get saved when the store allows it.
				if (eventQueue.size() == 0) {
					return;
				}
			}
			while (eventQueue.size() > 0) {

				// The head is read but not removed; processEvent removes it only after a
				// successful write, which keeps the queue in order.
				JsonPacket packet = (JsonPacket) eventQueue.elementAt(0);

				// type 3 is the flush request
				if (packet.type == 3) {

					eventQueue.removeElement(packet);

					// Backups are merged back before any readAndConsume, so restored events go out
					// with the first flush.
					if (false == recordsRecovered) {
						recordsRecovered = true;
						recoverAllRecords();
					}
					GlotUtils.logInfo("m_manager.HasConnectivity() : "
							+ m_manager.canSend());

					if (m_manager.canSend()) {

						// trigger flushing unprocessed records
						if (autoRecover
								&& !recordStore
										.exists(1)) {
							recordStore
									.readAndConsume(1);
						}
						if (autoRecover
								&& !recordStore
										.exists(0)) {
							recordStore
									.readAndConsume(0);
						}
						if (autoRecover
								&& !recordStore
										.exists(2)) {
							recordStore
									.readAndConsume(2);
						}

						m_manager.flushTriggered = true;
					}

				} else {
					// If the save fails, the packet stays at the head of the queue and is tried
					// again on the next pass of the outer loop, after the wait.
					processEvent(packet, m_manager.canSend(), false);
					// The identity check tells failure apart: after a successful write
					// processEvent has removed this packet from the head.
					if (eventQueue.size() > 0 && eventQueue.elementAt(0) == packet) {
						if (stop) {
							return;
						}
						// Leaving the inner loop makes the retry wait for the next 50 ms pause
						// instead of spinning on a failing store.
						break;
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// PRIVATE FUNCTIONS
	// ---------------------------------------------------------------------------------------------
	private void processEvent(JsonPacket packet, boolean hasConnectivity,
			boolean saveOnly) {
		// Only queued packets are removed; a saveOnly packet was never added to the queue.
		boolean flushed = saveEvent(packet);

		if (flushed && !saveOnly) {
			eventQueue.removeElement(packet);
		}
	}

	/**
	 * Appends the packet to the current message of its type slot; if there is none or the append
	 * is refused, it writes a fresh message built with the current Ggi to the same slot, and any
	 * exception yields false.
	 */
	private boolean saveEvent(JsonPacket packet) {

		synchronized (this) {

			boolean result = false;

			try {

				EventMessage message = recordStore
						.read(packet.type);

				if (message != null) {

					if (message.addEvent(packet)) {
						GlotUtils.logInfo("Saving event " + packet.id
								+ " to old message");
						return recordStore.writeSync(
								message, packet.type);
					} else {
						GlotUtils.logInfo("Can not saving event " + packet.id
								+ " to old message");
					}
				}

				message = new EventMessage(TrackingManager.getGgi());

				// The append result on a brand-new message is not checked.
				message.addEvent(packet);
				GlotUtils.logInfo("Saving event " + packet.id
						+ " to new message");
				result = recordStore
						.writeSync(message, packet.type);

			} catch (Exception e) {
				GlotUtils.logInfo("ERROR when saving message");
				GlotUtils.logException(e);
			}

			return result;
		}
	}

	// pushes the events of the backup message back into the current message
	private void recoverRecord(int recordIdx) {

		// Backup events are appended to the end of the current list in reverse order, so backup
		// [a, b, c] with current [x] gives [x, c, b, a]. clearAsync runs after the try block, so
		// the backup slot is cleared whether or not the merge succeeded.
		synchronized (this) {

			if (recordStore.exists(recordIdx)) {
				try {
					EventMessage backup = recordStore.peekAsync(recordIdx);
					EventMessage message = recordStore.read(recordIdx);

					JSONArray backupEvents = backup.json.getJSONArray("events");
					JSONArray events = message.json.getJSONArray("events");

					for (int i = backupEvents.length() - 1; i >= 0; i--) {
						int type = ((JSONObject) backupEvents.get(i)).getInt("type");
						events.put(backupEvents.get(i));
						GlotUtils.log("[Recover]: Pushing back event " + type + ":"
								+ ((JSONObject) backupEvents.get(i)).toString(), 1);
					}

					recordStore.writeSync(message, recordIdx);
				} catch (Exception e) {
					GlotUtils.logInfo("ERROR when pushback event: " + recordIdx);
				}

				recordStore.clearAsync(recordIdx);
			}
		}
	}

	/**
	 * Same slot order, 1, 0, 2, as the flush branch in run.
	 */
	private void recoverAllRecords() {
		recoverRecord(1);
		recoverRecord(0);
		recoverRecord(2);
	}

	// ---------------------------------------------------------------------------------------------
	// GLOTv2
	// ---------------------------------------------------------------------------------------------
	private void loadSynchronizerCounter() {

		// Record 1 holds two big-endian ints, min at offset 0 and max at offset 4. The store is
		// deleted in finally even when reading fails; with min 3 and max 5, stores GLOT_3, GLOT_4
		// and GLOT_5 are migrated, and nothing is migrated when min is greater than max.
		javax.microedition.rms.RecordStore rs = GlotUtils.openRecordStore(
				"GLOT_synchronizerCounter", false);

		if (rs == null) {
			GlotUtils.logInfo("No GLOTv2 counter record found!");
		} else {
			int min_counter;
			int max_counter;
			try {
				byte[] record_data = rs.getRecord(1);

				min_counter = GlotUtils.readInt(record_data, 0);
				max_counter = GlotUtils.readInt(record_data, 4);

				GlotUtils.logInfo("Counter from GLOTv2 found: " + min_counter
						+ " : " + max_counter);

				rs.closeRecordStore();

			} catch (Exception e) {
				GlotUtils.logInfo(e.getMessage());
				return;
			} finally {
				GlotUtils.deleteRecordStore("GLOT_synchronizerCounter");
			}

			for (int counter = min_counter; counter <= max_counter; counter++) {
				pushBackLegacyRecord(counter);
			}
		}
	}

	/**
	 * Record 1 starts with four skipped bytes followed by UTF-8 JSON holding an "events" array.
	 * Each event becomes a packet of its own type that is saved directly, bypassing the queue; the
	 * store is deleted in finally even when parsing fails partway.
	 */
	private void pushBackLegacyRecord(int counter) {
		String name = "GLOT_" + counter;

		javax.microedition.rms.RecordStore rs = GlotUtils.openRecordStore(name,
				false);

		if (rs == null) {
			GlotUtils.logInfo("No GLOTv2 message record " + counter + " found!");
		} else {
			try {
				if (rs.getNumRecords() > 0) {

					byte[] record_data = rs.getRecord(1);
					String jsonBlob = GlotUtils.readStringFrom(
							record_data, 4);

					JSONArray events = new JSONObject(jsonBlob)
							.getJSONArray("events");

					for (int j = 0; j < events.length(); j++) {

						JSONObject ev = events.getJSONObject(j);

						// Create v3 packet
						JsonPacket pushBackEvent = new JsonPacket(
								ev.getInt("type"), 0);
						pushBackEvent.json = ev;

						saveEvent(pushBackEvent);
					}

					GlotUtils.logInfo("Push back from GLOTv2 message record "
							+ counter + " : " + jsonBlob);
				}

				rs.closeRecordStore();

			} catch (Exception ex) {
				GlotUtils.logInfo(ex.getMessage());
			} finally {
				GlotUtils.deleteRecordStore(name);
			}
		}
	}

	/**
	 * Record 1 layout: an int entry count, then for each entry an int key length, the UTF-8 key
	 * bytes, an int value length and the UTF-8 value bytes. For example, with a count of 1 and a
	 * key of length 5, the key occupies bytes 8 to 12, the value length sits at 13, and the value
	 * starts at 17.
	 */
	private void loadBatchedEvents() {

		String name = "SAGFdfajkshSF2345sMHL";
		javax.microedition.rms.RecordStore rs = GlotUtils.openRecordStore(name,
				false);

		if (rs == null) {
			GlotUtils.logInfo("No GLOTv2 batch events record found!");
		} else {
			Hashtable batchedEvents = new Hashtable();
			try {
				byte[] record_data = rs.getRecord(1);
				int k = 0;

				int total_keys = GlotUtils.readInt(record_data, k);
				k += 4;

				for (int i = 0; i < total_keys; i++) {

					int fir_len = GlotUtils.readInt(record_data, k);
					k += 4;

					String key = GlotUtils.decodeUtf8(record_data, k,
							fir_len);
					k += fir_len;

					int sec_len = GlotUtils.readInt(record_data, k);
					k += 4;

					String val = GlotUtils.decodeUtf8(record_data, k,
							sec_len);
					k += sec_len;

					GlotUtils.log("LOAD SAVED GLOTv2 BATCH EV  " + key + "/"
							+ val, 1);

					// One unparseable value aborts the whole load, so no entry is flushed, yet
					// finally still deletes the store.
					batchedEvents.put(key, new JSONObject(val));
				}

				rs.closeRecordStore();

				if (batchedEvents.size() > 0) {
					flushBatchedEvents(batchedEvents);
				}

			} catch (Exception ex) {
				GlotUtils.logInfo("ERROR when load batch " + ex.getMessage());
			} finally {
				GlotUtils.deleteRecordStore(name);
			}
		}
	}

	/**
	 * Each key is a JSON string with "type" and "data"; the int fields of its value, except
	 * "automaticevent", are copied into data before the packet is saved.
	 */
	private void flushBatchedEvents(Hashtable batchedEvents) {

		Enumeration enu = batchedEvents.keys();

		while (enu.hasMoreElements()) {

			try {
				Object key = enu.nextElement();
				String key_str = key.toString();

				JSONObject key_js = new JSONObject(key_str);
				int type = key_js.getInt("type");

				// A new event message is confected...
				JsonPacket packet = new JsonPacket(type, 2);
				
				JSONObject event_fields = key_js
						.getJSONObject("data");
				JSONObject tmp = new JSONObject(batchedEvents.get(key_str)
						.toString());

				JSONArray fields = tmp.names();

				int total_fields = fields.length();

				for (int i = 0; i < total_fields; i++) {
					String field_name = fields.getString(i);

					if (field_name.compareTo("automaticevent") != 0) {
						event_fields.put(field_name, tmp.getInt(field_name));
					}
				}

				// The field count includes "automaticevent". For a value such as
				// {"count":4,"a":1,"automaticevent":0}, three fields give count_sb 4 and count 1;
				// a missing "count" throws and skips that key.
				if (total_fields > 2) {
					event_fields.put("count_sb",
							event_fields.getInt("count"));
					event_fields.put("count", 1);
				} else {
					event_fields.put("count_sb", 1);
				}

				packet.json = key_js;
				
				m_manager
				.fillCommon(packet);
				
				GlotUtils.logInfo("FLUSH Batched event to message"
						+ key_js.toString());

				// Save the event
				saveEvent(packet);

				batchedEvents.remove(key);

			} catch (JSONException e) {
				GlotUtils.logInfo(e.getMessage());
			}
		}
	}

}
