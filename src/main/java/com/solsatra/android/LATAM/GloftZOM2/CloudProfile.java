/*
 * Keeps a cloud-stored player profile as two encrypted strings: localProfile, the last copy
 * fetched from the server, and remoteProfile, a typed template that decides which fields may be
 * sent. Game code starts operations through startCreate or startRefresh, which run one
 * ProfileWorker thread at a time; the worker calls the blocking methods here, each of which sends
 * a PlatformBridge request and then polls in awaitResult until onRequestResult records a matching
 * response. Most operations end with refreshProfile to reload localProfile, and update, merge,
 * set-field, delete and load calls return -28 until createProfile has succeeded.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.IOException;

public class CloudProfile {
	
    /**
     * Lazy singleton created by getInstance.
     */
    static CloudProfile instance;
    private String profileId;
    private String localProfile;
    private String remoteProfile;
    private boolean initialized;

    static boolean busy = false; // whether or not we are busy executing a profile operation
    static boolean hasPendingResult = false; // whether or not a profile operation finished
    /**
     * Written by awaitResult with each request's outcome, then overwritten by ProfileWorker with
     * the finished operation's return value.
     */
    static int result; // result of an operation
    private String key = null; // key used for encrypting/decrypting profiles
    static int pendingOp; // index of the latest called api operation
    
    /**
     * Keeps only the fields allowed by mergeLocalAndRemote, sends them as a full set, and on
     * success reloads localProfile, returning the first nonzero code.
     */
    private int updateProfile(JsonObject localProfile, String location) {
        if(!initialized) {
            return -28;
        }
        // Rewrites localProfile in place before it is serialized for the request, so the caller's
        // object changes even if the request later fails.
        int error = mergeLocalAndRemote(localProfile);
        if(error != 0) {
            return error;
        }
        PlatformBridge.request(profileId, null, localProfile.toString(), location, "set", "stdUpdateProfile");
        awaitResult(GLPlatformBridgeActivity.SET_PROFILE, "stdUpdateProfile");
        error = getResult();
        if(error == 0) {
            error = refreshProfile();
        }
        return error;
    }

    // lets the worker thread run the private update
    static int runUpdateProfile(CloudProfile profile, JsonObject localProfile, String location) {
        return profile.updateProfile(localProfile, location);
    }

    /**
     * Serializes, encrypts with key and text-encodes, so key must be set before any profile is
     * stored; decodeProfile reverses these steps.
     */
    private String encodeProfile(JsonObject localProfile) {
        return HttpUtil.encodeText(HttpUtil.encrypt(localProfile.toString().getBytes(), key, true));
    }

    /**
     * Runs the stored string through HttpUtil.download and HttpUtil.decrypt with key, then loads
     * the text into localProfile; only an IOException from the download is reported, as -24.
     */
    private int decodeProfile(String encodedProfile, JsonObject localProfile) {
        byte[] data;
        try {
            data = HttpUtil.download(encodedProfile);
        } catch (IOException e) {
            return -24;
        }
        data = HttpUtil.decrypt(data, key, true);
        localProfile.load(new String(data));
        return 0;
    }

    /**
     * Starts from the decoded local copy and overlays each given field that starts with "_" or
     * that the remote template holds with a type the given value's class accepts, then replaces
     * the given object's contents with the result. Example: given {"_x":1,"level":5,"foo":2} with
     * level in the template keeps _x and level and drops foo, while stored fields that were not
     * given stay.
     */
    private int mergeLocalAndRemote(JsonObject localProfile) {
        int error;
        JsonObject local = new JsonObject();
        JsonObject remote = new JsonObject();
        error = decodeProfile(this.localProfile, local);
        if(error == 0) {
        	error = decodeProfile(this.remoteProfile, remote);
            if(error == 0) {
                for(int i = 0, n = localProfile.count(); i < n; i++) {
                    String key = localProfile.keys()[i];
                    if(key != null) {
                        boolean isRemote = key.indexOf("_") == 0;
                        // The given value's class must accept the template value's class, so a
                        // field missing from the template is dropped unless its key starts with
                        // "_".
                        if(isRemote || (remote.opt(key) != null && localProfile.opt(key).getClass().isAssignableFrom(remote.opt(key).getClass()))) {
                        	local.put(key, localProfile.opt(key));
                        }
                    }
                }
                localProfile.load(local.toString());
            }
        }
        return error;
    }

    /**
     * Filters the given object against the template, sends it with the merge action, and reloads
     * localProfile on success; a decode failure in the filter is ignored and the object is sent
     * unfiltered.
     */
    final int mergeProfile(JsonObject localProfile, String location) {
        if(!initialized) {
            return -28;
        }
        filterAgainstRemote(localProfile);
        PlatformBridge.request(profileId, null, localProfile.toString(), location, "merge", "stdMergeProfile");
        awaitResult(GLPlatformBridgeActivity.SET_PROFILE, "stdMergeProfile");
        int error = getResult();
        if(error == 0) {
            error = refreshProfile();
        }
        return error;
    }
    
    /**
     * Keeps the same fields as mergeLocalAndRemote but without the stored local copy; on a decode
     * error the object is left untouched and the error is returned.
     */
    private int filterAgainstRemote(JsonObject localProfile) {
    	JsonObject remote = new JsonObject();
        int error = decodeProfile(remoteProfile, remote);
        if(error == 0) {
        	JsonObject merge = new JsonObject();
            for(int i = 0, n = localProfile.count(); i < n; i++) {
                String key = localProfile.keys()[i];
                if(key != null) {
                    if(key.indexOf("_") == 0 ||
                            (remote.opt(key) != null && localProfile.opt(key).getClass().isAssignableFrom(remote.opt(key).getClass()))) {
                    	merge.put(key, localProfile.opt(key));
                    }
                }
            }
            localProfile.load(merge.toString());
            error = 0;
        }
        return error;
    }

    /**
     * Only the first key of localProfile is sent. It is passed through filterAgainstRemote on a
     * one-field copy and sent only if it survives with the same string form; otherwise the result
     * is -31, and -29 for an empty object.
     */
    final int setProfileField(JsonObject localProfile, String location) {
        if(!initialized) {
            return -28;
        }
        int error = -29;
        if(localProfile.count() > 0) {
            String key = localProfile.keys()[0];
            
            JsonObject filter = new JsonObject();
            filter.put(key, localProfile.opt(key));
            filterAgainstRemote(filter);
            
            // If the template cannot be decoded the copy is left as is, so this check passes.
            if(filter.opt(key) != null && filter.opt(key).toString().toString().compareTo(localProfile.opt(key).toString().toString()) == 0) {
                PlatformBridge.request(profileId, key, filter.opt(key).toString(), location, "set", "stdSetProfileField");
                awaitResult(GLPlatformBridgeActivity.SET_PROFILE, "stdSetProfileField");
                error = getResult();
                if(error == 0) {
                    error = refreshProfile();
                }
            }
            else {
            	error = -31;
            }
        }
        return error;
    }

    /**
     * Does nothing and returns 0 when already initialized, and -21 when the bridge is unavailable.
     * Otherwise it clears the local copy, stores the encoded template as remoteProfile, and sets
     * initialized only if the first refresh succeeds.
     */
    final int createProfile(String profileId) {
        int error = 0;
        if(!initialized) {
            if(!PlatformBridge.isAvailable()) {
                error = -21;
            } else {
                localProfile = "";
                this.profileId = profileId;

                // template of the fields and value types a profile may hold
                JsonObject profile = new JsonObject();
                // These values act as type samples for the filters: a sent field passes only if
                // the template holds its key with a value of a compatible class.
                profile.put("credential", "gllive:myuser"); 
                profile.put("created", "2012-01-10 13:37:17Z"); 
                profile.put("modified", "2012-01-10 13:37:17Z"); 
                profile.put("last_session", "2012-01-10 13:37:17Z"); 
                profile.putInt("total_spent", 123); 
                profile.put("total_spent_currency", "eur"); 
                profile.put("last_purchase", "2012-01-10 13:37:17Z"); 
                profile.put("adid", "fsdfsfd"); 
                profile.put("operation", "fasdfsdf"); 
                JsonObject[] devices = new JsonObject [1];
                devices[0] = new JsonObject();
                devices[0].put("id", "id"); 
                devices[0].put("model", "Samsung_GT-I9000"); 
                devices[0].put("carrier", "WIFI Country Operation"); 
                JsonObject[] stores = new JsonObject [2];
                stores[0] = new JsonObject(); stores[0].put("name", "ios"); stores[0].put("currency", "usd"); 
                stores[1] = new JsonObject(); stores[1].put("name", "creditcard"); stores[1].put("currency", "pes"); 
                devices[0].put("valid_stores", stores); 
                devices[0].put("download_code", "12312313"); 
                profile.put("devices", devices); 
                profile.putInt("level", 3); 
                profile.putInt("xp", 1000); 
                profile.putInt("total_playtime", 144); 
                profile.put("country", "ca"); 
                profile.put("language", "fr"); 
                profile.put("birthdate", "unspecified"); 
                profile.put("gender", "unspecified"); 
                JsonObject location = new JsonObject();
                location.put("lat", "0.0"); 
                location.put("lon", "0.0");
                profile.put("location", location);
                JsonObject inventory = new JsonObject();
                inventory.putInt("cash", 123); 
                inventory.putInt("coins", 123); 
                profile.put("inventory", inventory);
                // encodeProfile uses key, which startCreate sets before starting the worker.
                this.remoteProfile = encodeProfile(profile);
                error = refreshProfile();
                if(error == 0) {
                    initialized = true;
                }
            }
        }
        return error;
    }

    /**
     * Last response recorded by onRequestResult, guarded by the CloudProfile class lock; lastOp
     * goes back to -1 once awaitResult consumes it.
     */
    private static int lastOp = -1;
    private static String lastBody;
    private static String lastCommand;
    private static int lastHttpStatus;
    private static Exception lastError = null;

    // blocks until the response to the given request and command arrives
    private void awaitResult(int op, String cmd) {
        // With cloud save disabled nothing is awaited and result keeps its previous value.
        if(!GameSettings.cloudSaveEnabled) {
            return;
        }
        boolean hasResult = false;
        // A matching response is consumed, so only a new matching op and command ends the next wait.
        // There is no timeout. Polls every 100 ms until op and cmd both match.
        while(true) {
            synchronized(CloudProfile.class) {
            // A response for a different op or command is left in place, and a newer response
            // overwrites an unconsumed one. Example: status 404 sets result to 404, a status of
            // 200 or below with no exception gives 0, and an exception gives -1.
            if((lastOp == op) && lastCommand.equals(cmd)) {
                lastOp = -1;
                if(lastHttpStatus > 200) {
                    result = lastHttpStatus;
                    return;
                }
                if(lastError != null) {
                    if("java.io.IOException".equals(lastError.getClass().getName()) || "java.net.ConnectException".equals(lastError.getClass().getName())) {
                        GLLib.log("No Internet connection");
                    }
                    result = -1;
                    return;
                }
                if(lastError != null) {
                    if("java.io.IOException".equals(lastError.getClass().getName()) || "java.net.ConnectException".equals(lastError.getClass().getName())) {
                        GLLib.log("No Internet connection");
                    }
                    result = -1;
                    return;
                }
                hasResult = true;
            }
            }
            if(hasResult) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch(InterruptedException e) {
            }
        }
        // Reached only after a matching response with status at most 200 and no exception.
        result = 0;
    }

    /**
     * Returns null while cloud save is disabled, so callers must check before use.
     */
    public static CloudProfile getInstance() {
        if(!GameSettings.cloudSaveEnabled) {
            return null;
        }
        if(instance == null) {
            instance = new CloudProfile();
        }
        return instance;
    }

    /**
     * Fetches the profile; on 404 it stores a minimal profile with total_playtime 0 and fetches
     * again. A failed set falls through to the default case and returns its code.
     */
    final int refreshProfile() {
        PlatformBridge.request(profileId, null, null, "stdRefreshGetProfile");
        awaitResult(GLPlatformBridgeActivity.GET_PROFILE, "stdRefreshGetProfile");
        int result = getResult();

        switch(result) {
        case 0:
            break;
        case 404:
        	JsonObject profile = new JsonObject();
            profile.putInt("total_playtime", 0);
            PlatformBridge.request(profileId, null, profile.toString(), null, "set", "stdRefreshSetProfile");
            awaitResult(GLPlatformBridgeActivity.SET_PROFILE, "stdRefreshSetProfile");
            result = getResult();
            if(result == 0) {
                PlatformBridge.request(profileId, null, null, "stdRefreshGetProfile");
                awaitResult(GLPlatformBridgeActivity.GET_PROFILE, "stdRefreshGetProfile");
                result = getResult();
                if(result != 0) {
                    return result;
                }
                break;
            }
        default:
            return result;
        }
        // The body is read from lastBody, which stays after awaitResult consumed the response, and
        // is re-encoded into localProfile; an empty or null body clears localProfile and gives
        // -30.
        if(lastBody != null && lastBody.length() > 0) {
        	JsonObject curProfile = new JsonObject(lastBody);
            localProfile = encodeProfile(curProfile);
        } else {
            localProfile = "";
            result = -30;
        }
        return result;
    }

    /**
     * Returns the decoded fields whose keys do not start with "_"; if decoding fails, the still
     * empty object is returned.
     */
    private JsonObject getVisibleFields() {
        JsonObject visibleFields = new JsonObject();
        JsonObject decodedProfile = new JsonObject();
        if(decodeProfile(localProfile, decodedProfile) == 0) {
            for(int i = 0, n = decodedProfile.count(); i < n; i++) {
                String key = decodedProfile.keys()[i];
                if(key != null && key.indexOf("_") != 0) {
                    visibleFields.put(key, decodedProfile.opt(key));
                }
            }
            decodedProfile = visibleFields;
        }
        return decodedProfile;
    }

    /**
     * Removes the "_"-prefixed fields by deleting the whole profile and storing back the other
     * fields, which are taken from the cached copy before the delete.
     */
    final int deleteCustomFields() {
        int error;
        if(!initialized) {
            return -28;
        }
        JsonObject visibleFields = getVisibleFields();
        PlatformBridge.sendCommand("stdDelCTDelProfile");
        awaitResult(GLPlatformBridgeActivity.DELETE_PROFILE, "stdDelCTDelProfile");
        error = getResult();
        if(error == 0) {
            PlatformBridge.request(profileId, null, visibleFields.toString(), null, "set", "stdDelCTSetProfile");
            awaitResult(GLPlatformBridgeActivity.SET_PROFILE, "stdDelCTSetProfile");
            error = getResult();
            if(error == 0) {
                error = refreshProfile();
            }
        }
        return error;
    }

    /**
     * Deletes the server profile; refreshProfile then handles the resulting state, including
     * recreating a minimal profile on 404.
     */
    final int deleteProfile() {
        if(!initialized) {
            return -28;
        }
        PlatformBridge.sendCommand("stdDeleteProfile");
        awaitResult(GLPlatformBridgeActivity.DELETE_PROFILE, "stdDeleteProfile");
        int error = getResult();
        if(error == 0) {
            error = refreshProfile();
        }
        return error;
    }

    /**
     * Decodes the cached copy into the caller's object without a server call; returns -1 when
     * cloud save is disabled.
     */
    public int loadProfile(JsonObject localProfile){
        if(!GameSettings.cloudSaveEnabled) {
            return -1;
        }
        if(!initialized) {
            return -28;
        }
        return decodeProfile(this.localProfile, localProfile);
    }

    /**
     * Records only commands beginning with "std", the prefix every request here uses, under the
     * class lock shared with awaitResult.
     */
    public void onRequestResult(int requestId, String response, String command, int httpResponseCode, String errorCode, Exception exception) {
        if(command.startsWith("std")) {
            synchronized(CloudProfile.class) {
                lastOp = requestId;
                lastBody = response;
                lastCommand = command;
                lastHttpStatus = httpResponseCode;
                lastError = exception;
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getResult() {
        return result;
    }

    public int takePendingResult() { // index of the finished operation, or -1 if none is pending
        int rez = -1;
        if(GameSettings.cloudSaveEnabled && hasPendingResult) {
            hasPendingResult = false;
            rez = pendingOp;
        }
        return rez;
    }

    /**
     * paramArgs[0] is the operation index that ProfileWorker dispatches on, e.g. 0 for create and
     * 1 for refresh; returns false, dropping the request, while another worker runs or cloud save
     * is off.
     */
    private boolean startWorker(Object[] paramArgs) {
        boolean isBusy = false;
        if(GameSettings.cloudSaveEnabled && !busy) { // busy prevents starting more than one worker thread;
        								    // the worker clears it when done.
            busy = true;
            pendingOp = ((Integer)paramArgs[0]).intValue();
            (new ProfileWorker(this, paramArgs)).start();
            isBusy = true;
        }
        return isBusy;
    }

    /**
     * Starts operation 1, a refresh, on the worker thread.
     */
    public boolean startRefresh() {
        return !GameSettings.cloudSaveEnabled ? false : startWorker(new Object[] {
            new Integer(1)
        });
    }

    /**
     * Stores key before the worker starts so createProfile can encode the template; profile is
     * passed on as the profile id.
     */
    public boolean startCreate(String profile, String key) {
        boolean isBusy = false;
        if(GameSettings.cloudSaveEnabled) {
            Object paramArgs[] = new Object[2];
            paramArgs[0] = new Integer(0);
            paramArgs[1] = profile;
            this.key = key;
            isBusy = startWorker(paramArgs);
        }
        return isBusy;
    }
}
