/*
 * Runs a background worker thread that takes stored event messages from three slots of a shared
 * store and either sends them to the server or feeds them back into the event queue. The loop in
 * run() is a state machine. State 0 builds a ServerRequest once the config and token are ready.
 * State 1 picks one message, checking slot 1, then 0, then 2. State 2 polls the sender for a
 * reply. When a message is sent, its slot index and accepted-event count are saved in fields;
 * onResponse then uses them through removeAcceptedEvents and saveRefusedMessage to trim or clear
 * that slot. Call start() to launch the thread and finish() to stop and join it.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.os.SystemClock;

import com.solsatra.android.wrapper.WrapperUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * maxRetries, redirectLimit and proxyEnabled are not declared in this class and come from the
 * superclass chain; run() is the body of the thread created by start().
 */
public class AuxTracker extends NetworkConfig implements Runnable {

	/**
	 * Null until start(); finish() joins the thread and sets this back to null.
	 */
	private Thread thread = null;
	/**
	 * Shared singleton store read and written by slot index 0, 1 or 2.
	 */
	private CircularSynchronizer messageStore;
	
	/**
	 * Loop exit flag: start() clears it, finish() sets it, and run() checks it before and after
	 * each 50 ms wait.
	 */
	private boolean finished;
	private TrackingManager gameContext;
	
	
	/**
	 * The message currently in flight; set in state 1 and cleared once a response has been
	 * handled.
	 */
	private EventMessage currentMessage;
	/**
	 * Stays false until the first slot-2 pass finishes. After that, leftover batch events are
	 * appended back as batch events instead of being promoted.
	 */
	protected boolean batchesFlattened = false;
	/**
	 * Counts consecutive failed responses; it is reset on success or when it reaches
	 * redirectLimit.
	 */
	private int retryCount = 0;
	/**
	 * Store slot of the message last sent, or -1 when nothing is pending; removeAcceptedEvents
	 * resets it.
	 */
	private int currentMessageIndex = -1;
	private ServerRequest sender;
	
	//data for ETS use
	private String packageUuid = "N/A";
	/**
	 * Index of the first event whose version differs from the first event's, so it equals the
	 * number of events sent. It is -1 when all versions match or nothing is pending.
	 */
	int acceptedEventCount = -1;
	/**
	 * Server-requested pause in seconds; 0 means no pause, and isDelayed() sets it back to 0 once
	 * the pause has passed.
	 */
	private int delaySeconds = 0;
	private long delayStartTime;
	
	/**
	 * 0 builds the sender, 1 picks and sends a message, 2 polls for the response.
	 */
	private int state = 0;

	// Cleared by TrackingManager.onResume; nothing reads it.
	boolean suspended = false;
	
	
	/**
	 * Only stores references and resets flags; no thread runs until start() is called.
	 */
	AuxTracker(TrackingManager eaTracker) //constructor 
	{
		gameContext = eaTracker;
		messageStore = CircularSynchronizer.getInstance();
		finished = false;
		state = 0;
	}
	
	
	/**
	 * Scans from index 1 and returns the first index whose data.ver differs from
	 * firstEventVersion, or -1 if all match. An event that cannot be read also counts as a
	 * mismatch at its index. Example: versions [a, a, b, a] return 2, so only the first two events
	 * go out in this send.
	 */
	private int findVersionMismatch(JSONArray eventArray, String firstEventVersion)
	{
		int i=1;
		while(i<eventArray.length())
		{
			try {
				String eventVersion = eventArray.getJSONObject(i).getJSONObject("data").getString("ver");
				if(eventVersion.compareTo(firstEventVersion) != 0)
				{
					//version mismatch
					return i;
				}
			} catch (JSONException e) {
				GlotUtils.logInfo("[Network]: (!) CheckGameVersion: Exception catched");
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Adds device, install, protocol and location fields to the outgoing message. Each call
	 * creates a new uuid and stores it in packageUuid, so later log lines and error events refer
	 * to the latest send.
	 */
	private void addCommonParams(JSONObject messageJson)
	{
		String tstampLocal = getTimestamp();
		String tstampCorrected = gameContext.timestampLocal();
		
		try {

			messageJson.put("ts", Integer.parseInt(tstampLocal));
			messageJson.put("ts_local", Integer.parseInt(tstampCorrected));
			
			
			String deviceIMEI = gameContext.getDeviceId();
			String deviceMAC = gameContext.getMacAddress();
			String deviceHDIDFV = gameContext.getVendorId();
			String deviceGDID = gameContext.getGdidValue();
			String glotProtocolVer = gameContext.getBinaryVersion();
			String anonId = gameContext.getAnonId();
			String fedAccessToken = gameContext.getFedAccessToken();
			String aaid = gameContext.getExtraId();
			String sn = gameContext.getSerial();
			String clientId = gameContext.getConfigId();
		
			if(deviceMAC!=null && deviceMAC !="")
			{
				messageJson.put("mac", deviceMAC);
			}
			if(deviceIMEI!=null && deviceIMEI != "")
			{
				messageJson.put("imei", deviceIMEI);
			}
			if(aaid!=null && aaid!="")
			{
				messageJson.put("aid", aaid);
			}
			if(sn!=null && sn!="")
			{
				messageJson.put("sn", sn);
			}
			// ggid is only overwritten when the message already carries one, and the new value is
			// the string form of TrackingManager.getGgi().
			if(messageJson.has("ggid"))
			{
				String ggid = "" + TrackingManager.getGgi();
				messageJson.put("ggid", ggid);
			}
			
			messageJson.put("proto_ver", glotProtocolVer); 
			messageJson.put("platform", "android");
			messageJson.put("client_id", clientId);
			
			messageJson.put("install_ts", gameContext.getInstallTime());
			messageJson.put("install_id", gameContext.getInstallRandom());
			String batchId = FederationInfo.getEmptyValueB();
			if(batchId != null && batchId!="")
			{
				messageJson.put("data_center_id", batchId);
			}
			
			// A new UUID is made for every send, including resends of the same stored message.
			String uuid = UUID.randomUUID().toString();
			messageJson.put("uuid", uuid);
			packageUuid = uuid;
			
			// Coordinates are added only when the geolocation status is 0; any other status is
			// only logged with the package uuid.
			int geolocationRespCode = WrapperUtils.getGeolocationStatus();
			if(geolocationRespCode == 0){
				//try to retrieve location here, before sending the message
				messageJson.put("latitude", WrapperUtils.getLatitude());
				messageJson.put("longitude", WrapperUtils.getLongitude());
				messageJson.put("accuracy", WrapperUtils.getAccuracy());
			}else{
				GlotUtils.logDebug("[Message][GeoLocation]: (!) Failed for package UUID: " + packageUuid + " with status code: " + geolocationRespCode);
			}
			
			messageJson.put("glot_rev", "323");
			messageJson.put("ver", TrackingManager.getGameVersion());
			if(deviceHDIDFV!=null)
			{
				messageJson.put("hdidfv", deviceHDIDFV);
			}
			if(deviceGDID != null && deviceGDID != "")
			{
				messageJson.put("gdid", deviceGDID);
			}
			// A null or empty anon_id is sent as "0", and the token check below uses that value to
			// log a warning.
			if(anonId == null || anonId.equals(""))
			{
				anonId = "0";
			}
			messageJson.put("anon_id", anonId);
			
			// The federation token is added only when it is present and TrackingManager says a
			// token is required.
			if(fedAccessToken != null && !fedAccessToken.equals("") && TrackingManager.isTokenRequired()==true)
			{
				if(anonId.equals("0"))
				{
					GlotUtils.logDebug("Warning!!! ... Try to include fed_access_token but the anon_id has wrong value");
				}
				messageJson.put("fed_access_token", fedAccessToken);
			}
			
			// Any udid field is removed from the outgoing message.
			if(messageJson.has("udid"))
			{
				messageJson.remove("udid");
			}
			
		} catch (JSONException e) {
			GlotUtils.logInfo("[Network]: Exception when checking missing message params: " + e.getMessage());
		}
	}
	
	/**
	 * Returns 0 for any input that fails to parse, so callers read 0 as "not numeric".
	 */
	private static int parseIntSafe(String s)
	{
		int no;
		try{
			no = Integer.parseInt(s);
		}catch(Exception e)
		{
			GlotUtils.logDebug(""+e.getMessage());
			no = 0;
		}
		return no;
	}
	
	/**
	 * Reached from onResponse only after the retries run out. It maps the status text to an ETS
	 * code and decides whether the sent events are kept, dropped, or dumped to a file.
	 */
	private void handleStatusCode(String statusCode)
	{
		if (statusCode != null) {
			int respCode = parseIntSafe(statusCode);
			
			// Retries with the first three characters. Example: "503 Service Unavailable" fails
			// the full parse, is longer than 3, and its prefix "503" parses to 503, which then
			// takes the default branch.
			if (respCode==0 && statusCode!="0" && statusCode.length()>3) {
				//cases like 503 text
				String c = statusCode.substring(0, 3);
				respCode = parseIntSafe(c);
			}
			// A code still 0 after both attempts is reported as 1407 and then also reaches the
			// default branch below.
			if (respCode==0){
				gameContext.sendErrorEvent(1407, "[Network]: (!) Received non-numeric HTTP status code! Code was: " + statusCode, packageUuid);
			}
			
			// Codes 997, 996, 998, 989, 992 and 993 write the refused events to a file and drop
			// them from the slot. Codes 994, 999, 995 and 990 only report and leave the message
			// stored for another attempt. Codes 991 to 993 set remoteDisabled, and only 993 also
			// sets blockedByServer.
			switch (respCode) {
				
			case 997:
				gameContext.sendErrorEvent(997, "[Network]: (!) ETS - Rejected the package!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				break;

			case 996:
				gameContext.sendErrorEvent(996,
						"[Network]: (!) ETS - Rejected the events!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				break;

			case 998:
				gameContext.sendErrorEvent(998,
						"[Network]: (!) ETS - Rejected the headers!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				break;

			case 994:
				gameContext.sendErrorEvent(994, "[Network]: (!) ETS - Server is shutting down, retrying sending", packageUuid);
				break;

			case 999:
				gameContext.sendErrorEvent(999, "[Network]: (!) ETS - Time has expired!", packageUuid);
				break;

			case 995:
				gameContext.sendErrorEvent(995, "[Network]: (!) ETS - Batch storage refused, retrying sending", packageUuid);
				break;
				
			case 989:
				gameContext.sendErrorEvent(989, "[Network]: (!) ETS - Invalid protocol!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				break;
				
			case 990:
				gameContext.sendErrorEvent(990, "[Network]: (!) ETS - GGI/Version rejected by admin!", packageUuid);
				break;
				
			case 991:
				gameContext.sendErrorEvent(991, "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending!", packageUuid);
				gameContext.remoteDisabled = true; 
				gameContext.blockedByServer = false;
				break;
				
			case 992:
				gameContext.sendErrorEvent(992, "[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending, erase from device!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				gameContext.remoteDisabled = true; 
				gameContext.blockedByServer = false;
				break;
				
			case 993:
				gameContext.sendErrorEvent(993, "[Network]: (!) ETS - GGI/Version blocked by admin! Disable tracking, stop, erase!", packageUuid);
				saveRefusedMessage(respCode);
				removeAcceptedEvents();
				gameContext.remoteDisabled = true; 
				gameContext.blockedByServer = true;
				break;

			default:
				// Any other code disables remote sending and drops the sent events without saving
				// a refused file.
				gameContext.sendErrorEvent(1500, "[Network]: (!) Received unknown status code! Code was: " + respCode, packageUuid);
				gameContext.remoteDisabled = true;	//disable
				gameContext.blockedByServer = false; //without removing
				removeAcceptedEvents();
				break;

			}//end switch 
		}//end if not null
		
		// onResponse, the only caller, sets state to 0 right after this returns, so the sender is
		// rebuilt on the next loop instead of resending straight away.
		currentMessage = null;
		gameContext.notifyStateChanged();
		state = 1; //resend 
		
	}
	
	/**
	 * Trims the message's events in place before sending: first to events sharing the first
	 * event's version, then to at most maxRetries events. A null message is only logged, and state
	 * is still set to 2 by the caller only when the message is non-null.
	 */
	private void sendMessage(EventMessage msg, int index)
	{
		if(msg == null)
		{
			GlotUtils.logDebug("!!!!!!!!!!! ERROR !!!!!!!! message NULL");
		}
		else
		{
			try {
				JSONArray eventArray = msg.json.getJSONArray("events");
				//check if contain same version of game
				try {
					JSONObject fistEventObj = eventArray.getJSONObject(0);
					String gameVer = fistEventObj.getJSONObject("data").getString("ver");
					
					// acceptedEventCount is never 0 because the scan starts at index 1; a positive
					// value keeps only the events before the mismatch, and -1 leaves the array
					// untouched.
					acceptedEventCount = findVersionMismatch(eventArray, gameVer);
					if (acceptedEventCount > 0) {
						// When the kept events carry a version other than the current game
						// version, each one is passed to updateEventVersion before sending.
						boolean changeEvents = !gameVer.equals(TrackingManager.getGameVersion());
						JSONArray newEventArray = new JSONArray();
						for(int i=0;i<acceptedEventCount;i++) {
							JSONObject event = (JSONObject)eventArray.get(i);
							if (changeEvents) gameContext.updateEventVersion(event);
							newEventArray.put(event);
						}
						msg.json.remove("events");
						msg.json.put("events", newEventArray);
					}
				} catch (JSONException e) {
					GlotUtils.logInfo("[Network]: (!) Exception catched when getting game version");
					GlotUtils.logException(e);
				}
				//check limit of game events
				JSONArray currEvents  = msg.json.getJSONArray("events");
				// Caps a send at maxRetries events. removeAcceptedEvents uses the same cap to know
				// how many to drop. Example: with 120 events and a cap of 50, events 0 to 49 are
				// sent and 70 stay stored.
				if (currEvents.length() > maxRetries) {
					JSONArray newEventArray = new JSONArray();
					for(int i=0;i<maxRetries;i++) {
						newEventArray.put(currEvents.get(i));
					}
					msg.json.remove("events");
					msg.json.put("events", newEventArray);
				}
			} catch (Exception e) {
				GlotUtils.logException(e);
			}
			// The slot index is recorded before sending so the response handlers know which stored
			// message to trim or clear.
			addCommonParams(msg.json);
			currentMessageIndex = index;
			// The reply is not read here; state 2 polls sender.checkResponse on later loops.
			sender.send(msg.json.toString());
		}
	}
	
	/**
	 * Returns null without touching the store when storedDataSize is not positive. It clears the
	 * slot when the slot holds no message or a message with no events.
	 */
	private EventMessage loadMessage(int index )
	{
		EventMessage ret = null;
		if(gameContext.storedDataSize <= 0)
		{
			GlotUtils.logInfo("AttempToCreateMessageFromSaveFile NULLLLLLLLLLLLLLLLLL");
			return null;
		}
		EventMessage msg = messageStore.peekAsync(index);
		if(msg!=null)
		{
			if(msg.getEventCount() <= 0)
			{
				messageStore.clearAsync(index);
			}
			else
			{
				GlotUtils.log("MSG Created \n"+msg.toString(), 1);
				return msg;
			}
		}
		else
		{
			messageStore.clearAsync(index);
		}
		return ret;
		
	}
	
	/**
	 * Writes the events that were sent, at most maxRetries of them, to a file named
	 * Refused_<code>_<seconds>.bin.
	 */
	private void saveRefusedMessage(int extra){
		if (currentMessageIndex!=-1) {
			EventMessage currMsg = messageStore.peekAsync(currentMessageIndex);
			if (currMsg != null) {
				try {
					JSONArray eventArray  = currMsg.json.getJSONArray("events");
					if (eventArray.length() > maxRetries) {
						JSONArray newEventArray = new JSONArray();
						for(int i=0;i<maxRetries;i++) {
							newEventArray.put(eventArray.get(i));
						}
						currMsg.json.remove("events");
						currMsg.json.put("events", newEventArray);
					}
					String messageStr = currMsg.toString();
					String filename = "Refused_" + extra + "_"+getTimestamp() + ".bin";
					GlotUtils.writeFileToExternalStorage2(filename,messageStr);
				} catch (Exception e) {
					GlotUtils.logException(e);
				}
			}
		}
	}
	
	private String getTimestamp()
	{
		String timeLocal = "" + (System.currentTimeMillis() / 1000L);
		return timeLocal;
	}
	
	/**
	 * Returns true while the server delay has not yet passed. Example: setDelay(30) at 100000 ms
	 * elapsed; at 125000 ms it is still delayed. At 131000 ms the integer quotient 31 exceeds 30,
	 * the delay is cleared, and it returns false. At exactly 30 s it still counts as delayed.
	 */
	private boolean isDelayed()
	{
		boolean ret = false;
		if( delaySeconds > 0 )
		{
			long currentElapsedTime = getElapsedTime();
			
			if (((currentElapsedTime - delayStartTime)/1000L) > delaySeconds)
			{
				delaySeconds = 0;
			}
			else
			{
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Uses elapsedRealtime so that wall-clock changes do not shorten or stretch a server delay.
	 */
	private long getElapsedTime() 
	{
		return SystemClock.elapsedRealtime();
	}
	
	/**
	 * After a reply, removes the events that were sent from the stored slot and keeps the rest for
	 * a later send.
	 */
	private void removeAcceptedEvents(){
		if (currentMessageIndex!=-1) {
			EventMessage currMsg = messageStore.peekAsync(currentMessageIndex);
			if (currMsg!=null) {
				try {
					JSONArray eventArray = currMsg.json.getJSONArray("events");
					int eventsSentCount = eventArray.length();
					// Version split: events from acceptedEventCount onward are kept and get a uuid
					// and the current game version. Otherwise, if more than maxRetries events were
					// stored, the first maxRetries are dropped; if not, the slot is cleared.
					// Example: 80 events with a mismatch at 30 leave events 30 to 79.
					if (acceptedEventCount > 0 && acceptedEventCount <= maxRetries) {
						int step=0;
						JSONArray newEventArray = new JSONArray();
						for (int i=acceptedEventCount; i<eventsSentCount; i++) {
							Object obj = eventArray.get(i);
							newEventArray.put(obj);
						}
						currMsg.json.remove("events");
						currMsg.json.put("events", newEventArray);
						try {
							JSONArray eventsCheckUuid = currMsg.json.getJSONArray("events");
							for(int i=step;i<eventsCheckUuid.length();i++) {
								JSONObject event = (JSONObject)eventsCheckUuid.get(i);
								if (!event.has("uuid")) {
									String uuid = UUID.randomUUID().toString();
									event.put("uuid", uuid);
								}
								// set also game version
								JSONObject data = event.getJSONObject("data");
								String eventVer = data.getString("ver");
								if (!eventVer.equals(TrackingManager.getGameVersion())){
									gameContext.updateEventVersion(event);
								}
							}
						} catch (Exception e) {
							GlotUtils.logException(e);
						}
						messageStore.writeAsync(currMsg, currentMessageIndex);
					} else if (eventsSentCount > maxRetries) {
						//reserve remains events in store
						JSONArray newEventArray = new JSONArray();
						for (int i=maxRetries; i<eventsSentCount; i++) {
							Object obj = eventArray.get(i);
							newEventArray.put(obj);
						}
						currMsg.json.remove("events");
						currMsg.json.put("events", newEventArray);
						messageStore.writeAsync(currMsg, currentMessageIndex);
					} else {
						messageStore.clearAsync(currentMessageIndex);
					}
				
				} catch (Exception e) {
					GlotUtils.logException(e);
				}
				
			} else {
				messageStore.clearAsync(currentMessageIndex);
			}
			
			// Resetting here makes later calls a no-op until the next send records a new slot.
			currentMessageIndex = -1;
			acceptedEventCount = -1;
		}
	}
	
	/**
	 * On failure below redirectLimit, state 1 makes the next loop resend, starting from slot 1. At
	 * the limit, handleStatusCode decides what happens to the events and state 0 rebuilds the
	 * sender. On success, the sent events are removed and sending continues.
	 */
	protected void onResponse(String status, boolean success)
	{
		if(!success)
		{
			retryCount++;
			if( retryCount < redirectLimit)
			{
				state = 1;
				return;
			}
			else
			{
				GlotUtils.logDebug("SEND MESSAGE FAILD");
				retryCount = 0;
				handleStatusCode(status);
				state = 0;
				gameContext.notifyStateChanged();
			}
		}
		else
		{
			retryCount = 0;
			removeAcceptedEvents();
			currentMessage = null;
			gameContext.notifyStateChanged();
			state = 1;
			GlotUtils.logInfo("Reponse: " + status + " for package UUID: " + packageUuid);
   			// Emptied after success; the next addCommonParams call sets a new uuid.
   			packageUuid = "";
			return;
		}
		
	}
	
	/**
	 * Starts the pause from the current elapsed time; isDelayed() measures against delayStartTime.
	 */
	protected void setDelay(int ets_delay)
	{
		delaySeconds = ets_delay;
		delayStartTime = getElapsedTime(); //save the current time
         
		GlotUtils.logInfo("[Network]: (!) ETS has delayed sending for " + delaySeconds + " second(s).");
	}
	
	/**
	 * Waits for any earlier thread to end before starting a new one. That join returns only once
	 * finished was set by finish(), so this blocks if the old thread is still looping.
	 */
	public void start()
	{
		if(thread != null)
		{
			try {
				thread.join();
			} catch (Exception e) {}
		}
		finished = false;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Setting ready to false stops state 1 from picking new messages. The join then waits for the
	 * loop to see finished after its current step and 50 ms wait.
	 */
	void finish() 
	{
		GlotUtils.log("[Network] FinishNetwork called", 1);
		this.finished = true;
		gameContext.ready = false;
		if(thread != null)
		{
			try 
			{
				thread.join();
			} 
			catch (Exception e1) 
			{
				
			}
		}
		thread = null;
	}
	
	protected String getPackageUuid() {
		return packageUuid;
	}
	
	public int getRetryCount()
	{
		return retryCount;
	}
	
	/**
	 * Wakes every 50 ms and runs at most one state step per wake.
	 */
	@Override
	public void run() {
		
		while(!finished)
		{
			try
			{
				synchronized(this)
				{
					wait(50);
				}
			}
			catch(Exception e)
			{	
			}
			if(finished)
			{
				break;
			}
			
			switch(state)
			{
			case 0: //first state - determine the hosts addrresses 
				// Waits until the config is loaded and etsToken is not "0" before creating the
				// sender.
				if(gameContext.configLoaded == true && TrackingManager.etsToken.compareTo("0") !=0)//the hosts are set
				{
					sender = new ServerRequest(TrackingManager.etsToken);
					// Responses are delivered to this object as listener, and gameContext is
					// passed as the sender's callback.
					sender.setListener(this);        
	        		sender.setCallback(gameContext);
					state = 1;
				}
				break;
			case 1: //building the network message 
				if(gameContext.ready == true && gameContext.canSend() == true && !isDelayed())
				{
					
					boolean packetFound = false;
					// Only one message is sent per loop: slot 1 first, then slot 0. Slot 2 is
					// processed only when neither produced a message.
					if(messageStore.hasValidAsync(1))
					{
						currentMessage = loadMessage(1);
						if(currentMessage !=null)
						{
							
							sendMessage(currentMessage, 1);
							gameContext.notifyStateChanged();
							state = 2;
							packetFound = true;
						}
					}
					
					if(packetFound ==false)
					{	
						if(messageStore.hasValidAsync(0))
						{
							currentMessage = loadMessage(0);
							if(currentMessage !=null)
							{
								sendMessage(currentMessage, 0);
								gameContext.notifyStateChanged();
								state = 2;
								packetFound = true;
							}
						}
					}
					
					if(packetFound ==false)
					{	
						// Slot 2 holds batch events that are not sent directly; they are merged
						// and fed back through eventSync, and the slot is then cleared.
						if(messageStore.hasValidAsync(2))
						{
							currentMessage = loadMessage(2);
							
							if(currentMessage !=null)
							{		
								try 
								{
									 JSONArray eventArray = currentMessage.json.getJSONArray("events");
									 if(eventArray.length() > 0)//have to have at least one event
									 {
										 
										 boolean hasEtsMessages = false;	
										 
										 for(int indexEvent=0; indexEvent< eventArray.length(); indexEvent++)
										 {
											 int id = ((JSONObject)eventArray.get(indexEvent)).getInt("type");
											 // eventParams is keyed by the event type as a string.
											 // batch_size comes from batch_size or
											 // pointcut_batch_size, and defaults to 0.
											 JSONObject obj = gameContext.eventParams.getJSONObject(""+id);
											 
											 int batch_size = 0;
										 	 if(obj.has("batch_size"))
										 	 {
												batch_size = obj.getInt("batch_size");
										 	 }
										 	 else if(obj.has("pointcut_batch_size"))
										 	 {
												batch_size = obj.getInt("pointcut_batch_size");
										 	 }
											 
											 JSONArray paramArray = obj.getJSONArray("params");
										 	 boolean hasBatchingParam = false;
											
											 int numParam = paramArray.length();
										
											 for(int indexParam=0; indexParam< numParam; indexParam++)
											 {
												JSONObject param = paramArray.getJSONObject(indexParam);
												if(param.has("batching"))
												{
													hasBatchingParam = true;
													break;
												}
											 }
											 
										 	 boolean mergeNextBatch = true;
										 
											 while(mergeNextBatch)
											 {
											 
												  JSONObject eventData = ((JSONObject)eventArray.get(indexEvent)).getJSONObject("data");
												  
												  // In non-instant mode, an event whose count is below
												  // batch_size searches later events of the same type
												  // whose non-batching params are equal. A match is
												  // summed into the current event and removed, and the
												  // search repeats. Example: batch_size 5, counts 2
												  // and 2 with equal params gives one event with count
												  // 4; the next search finds nothing and the event
												  // stays for the pass below.
												  if(!gameContext.instantMode && eventData.getInt("count") < batch_size) 
												  {
													  //search for the next event with the 
													  //same id
													  mergeNextBatch = false;
													  for(int index=indexEvent + 1 ;index<eventArray.length(); index++)
													  {
														  int idN = ((JSONObject)eventArray.get(index)).getInt("type");
														  if(idN == id)
														  {
															  JSONObject eventDataN = ((JSONObject)eventArray.get(index)).getJSONObject("data");
															
															  boolean isequal = true;
															  for(int currentParamPos=0; currentParamPos< paramArray.length(); currentParamPos++)
															  {													  
																  JSONObject param = paramArray.getJSONObject(currentParamPos);
																  //check that all params not flagged for batching are the same
																  
																  String key = proxyEnabled ? param.getString("k") : param.getString("p");
																  
																  if(param.has("batching"))
																  {
																	  //not interested in the params flagged for batching !
																  }
																  else
																  {
																	  Object valuebefore = eventDataN.get(key);
																	  Object valuenext = eventData.get(key);
																	  isequal = valuebefore.equals(valuenext);
																	  
																	  if(!isequal)
																	  {
																		  break; //another event different 
																	  }
																  }
															  }
															  
															  if(isequal)//merge them !
															  {
																  //current event will have the count increased 
																  //next one will be deleted 
																  int countPrev = eventDataN.getInt("count");
																  int countNow = eventData.getInt("count");
																  eventData.put("count", countPrev + countNow);
																  // Params flagged for batching are added together as
																  // integers, alongside the count.
																  if(hasBatchingParam == true) //sum up the params flagged for batching
																  {
																  	for(int indexParam=0; indexParam< paramArray.length(); indexParam++)
																  	{
																	  	JSONObject param = paramArray.getJSONObject(indexParam);
																	  	String key = proxyEnabled ? param.getString("k") : param.getString("p");
																  	
																	  	if(param.has("batching"))
																	  	{			
																		  	countPrev = eventDataN.getInt(key);
																		  	countNow = eventData.getInt(key);
																		  	eventData.put(key, countNow + countPrev);
																   	  	}
																  	} 		  
																  }
																
																  eventArray = GlotUtils.removeJsonElement(eventArray, index);
																  mergeNextBatch = true; //check the merged event again
																  break;
															  }
														  }
													  } //to the next event
												  }
												  else
												  {
													  // An event that reached batch_size, or any event in
													  // instant mode, is promoted. With batching params
													  // its count moves to count_sb and count becomes 1;
													  // without them, count_sb is set to 1.
													  if(hasBatchingParam == true)
													  {
														  int count = eventData.getInt("count");
														  eventData.put("count_sb", count);
														  eventData.put("count", 1); 	  	
													  } 
													  else
													  {	
														  eventData.put("count_sb", 1); 
													  }
											 
													  //promote this item to a normal event
													  JsonPacket event = new JsonPacket();
													  
													  event.type = 0;
													  event.id = id;
													  event.json = (JSONObject)eventArray.get(indexEvent);
													  
													  ((JSONObject)eventArray.get(indexEvent)).put("token", gameContext.nextToken());
													  String tstampLocal = "" + gameContext.currentTsString();
													  String tstampCorrected = "" + gameContext.timestampLocal();
													  ((JSONObject)eventArray.get(indexEvent)).put("ts", Integer.parseInt(tstampLocal));
													  ((JSONObject)eventArray.get(indexEvent)).put("ts_local", Integer.parseInt(tstampCorrected));
													  ((JSONObject)eventArray.get(indexEvent)).getJSONObject("data").put("connectivity", gameContext.connectivityCode());
												
													  // The promoted event gets a new token, timestamps
													  // and connectivity, and is queued as type 0.
													  gameContext.eventSync.addEvent(event, true, false);
													  gameContext.notifyStateChanged();													
													  hasEtsMessages = true;
													  GlotUtils.log("Promoted batch event " + id + " to normal events:" + event.toString(), 1);
												
													  //remove the event
													  eventArray = GlotUtils.removeJsonElement(eventArray, indexEvent);
													  indexEvent--;
													  mergeNextBatch = false;
												  }
											 }
										 }//end for other packets of events
										 
										 // Events left after merging are promoted on the first
										 // pass. On later passes they are queued back as type 2
										 // through addEvent(event, false, true).
										 for(int indexModified=0; indexModified< eventArray.length(); indexModified++)
										 {
											int id = ((JSONObject)eventArray.get(indexModified)).getInt("type");
											JsonPacket event = new JsonPacket();
											event.type = 2;
											event.id = id;
											
											if(!batchesFlattened) //first pass: promote the remaining batch events
											{
												JSONArray arrtemp = gameContext.eventParams.getJSONObject(""+id).getJSONArray("params");		
											 
											 	int maxParams = arrtemp.length();
											 	boolean canAppend = false;
											 	for(int index=0; index<maxParams ; index++)
											 	{
													JSONObject param = arrtemp.getJSONObject(index);
													if(param.has("batching"))
													{
														canAppend = true;
														break;
													}
											 	}
												
												JSONObject eventData = ((JSONObject)eventArray.get(indexModified)).getJSONObject("data");
												
												if(canAppend)
												{
													int count = eventData.getInt("count");
													eventData.put( "count_sb", count);
													eventData.put( "count", 1);
												} 
												else
												{
													eventData.put("count_sb", 1); 
												}
												
												event.type = 0;
												event.json = (JSONObject)eventArray.get(indexModified);
												
												((JSONObject)eventArray.get(indexModified)).put("token", gameContext.nextToken());
												String tstampLocal = "" + gameContext.currentTsString();
												String tstampCorrected = "" + gameContext.timestampLocal();
												((JSONObject)eventArray.get(indexModified)).put("ts", Integer.parseInt(tstampLocal));
												((JSONObject)eventArray.get(indexModified)).put("ts_local", Integer.parseInt(tstampCorrected));
												((JSONObject)eventArray.get(indexModified)).getJSONObject("data").put("connectivity", gameContext.connectivityCode());
												
												gameContext.eventSync.addEvent(event, true, false);
												hasEtsMessages = true;
												gameContext.notifyStateChanged();	
												GlotUtils.log("Promoted [first time] batch event " + id + " to normal events:" + event.toString(), 1);
											}
											else //append it back as a batch event
											{
												event.json = ((JSONObject)eventArray.get(indexModified));
												gameContext.eventSync.addEvent(event, false,true);
												GlotUtils.log("Appended back batch event " + id + ":" + event.toString(), 1);
											}
										 }
										 // Set after the first pass even if the array was empty,
										 // and never cleared in this class.
										 batchesFlattened = true; //set the flag
										 
										 if(hasEtsMessages == true) //if something was promoted
										 {
											 // After anything was promoted, one extra packet built
											 // with JsonPacket(0, 3) is queued.
											 gameContext.eventSync.addEvent(new JsonPacket(0, 3),true, false);
										 }
									 }
								}
								catch (Exception e)
								{
									GlotUtils.logException(e);
								}
								 
								// The slot is cleared even when the pass above threw, because
								// surviving events were already re-queued through eventSync.
								messageStore.clearAsync(2);//remove the packet from the store 
								gameContext.notifyStateChanged();
							}
						}
					}
				}
				break; 
			// This state only polls; the move back to state 0 or 1 happens in onResponse.
			case 2: //parse the answer
				if(sender != null)
				{
					sender.checkResponse();
				}
				break;
			}
			
		}
	}
}
