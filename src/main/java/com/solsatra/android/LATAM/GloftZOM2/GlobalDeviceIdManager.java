/*
 * Obtains a numeric global device id from a server and keeps an encrypted copy in internal
 * storage. init reads device identifiers through the TrackingManager, builds a GET query and sends
 * it through an AnalyticsUploader, setting pendingAction to 1. Each later update(now) call polls
 * the callback, which parses "gdid" from the JSON answer once the task is no longer active,
 * validates it and saves it. If the answer holds no valid id, a saved copy may be loaded instead;
 * otherwise the status code is stored and the next update hands it to handleResponse, which may
 * clear the id and resend with a growing interval. Static flags limit the initial request to one
 * per process.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalDeviceIdManager {
   static boolean initialized = false;
   static boolean requesting = false;
   /**
    * Shared by all instances; it grows by 5 on each retry until it reaches 300 and is compared
    * against now minus lastRequestTime, so it is in the unit of the value passed to update.
    */
   static int retryIntervalSeconds = 15;
   String baseUrl;
   int responseCode;
   private TrackingManager deviceInfo;
   private String clientId;
   /**
    * 1 makes update poll onHttpCallback; it returns to 0 only after a response body parses as
    * JSON.
    */
   private int pendingAction;
   private int requestType;
   private long lastRequestTime;
   AnalyticsUploader httpTask = null;
   private String deviceType = "";
   private String deviceVersion = "";
   private String advertisingId = "";
   private String serialNumber = "";
   private String hdidfv = "";
   private String imei = "";
   private String macAddress = "";
   private String gdid = "";
   boolean waitingForResponse = false;
   boolean gdidReady = false;
   boolean responsePending = false;
   boolean deviceInfoLoaded = false;
   /**
    * Allows the stored-id fallback only until one load attempt fails.
    */
   private boolean canLoadLocal = true;

   /**
    * By operator precedence, 409 always clears the id, while 417 clears it only if one is held. A
    * 5xx code waits: with lastRequestTime 100 and interval 15, now 110 gives 10 < 15, so it
    * returns with responsePending still true; at now 120 it falls through, the interval becomes 20
    * and a resend may follow. Any other code just clears the pending flag.
    */
   private void handleResponse(int statusCode, long now) {
      if (statusCode == 409 || statusCode == 417 && this.gdidReady) {
         this.gdid = "";
         this.gdidReady = false;
      } else if (statusCode >= 500 && statusCode < 600) {
         if (this.isRetryDue(now)) {
            return;
         }
      } else {
         this.responsePending = false;
         return;
      }
      this.responsePending = false;
      if (retryIntervalSeconds < 300) {
         retryIntervalSeconds += 5;
         this.retryIfNeeded();
      }
   }

   private void buildRequest(String deviceType, String deviceVersion, String idfv, String idfa, String aid, String hdidfv, String imei, String serialNumber, String macAddress) {
      // Marks the request kind that onHttpCallback switches on.
      this.requestType = 8001;
      String url = this.baseUrl + "/assign_global_id/?";
      String queryString = "cid=" + this.clientId;
      queryString = queryString + "&source=" + "JavaGlot_323";
      // Each optional identifier is appended as key=value only when present, so requestGdid's
      // empty idfv and idfa never appear.
      if (deviceType != null && deviceType != "") {
         queryString = queryString + "&device_type=" + deviceType;
      }

      if (deviceVersion != null && deviceVersion != "") {
         queryString = queryString + "&device_version=" + deviceVersion;
      }

      if (idfv != null && idfv != "") {
         queryString = queryString + "&idfv=" + idfv;
      }

      if (idfa != null && idfa != "") {
         queryString = queryString + "&idfa=" + idfa;
      }

      if (aid != null && aid != "") {
         queryString = queryString + "&aid=" + aid;
      }

      if (macAddress != null && macAddress != "") {
         queryString = queryString + "&mac=" + macAddress;
      }

      if (hdidfv != null && hdidfv != "") {
         queryString = queryString + "&hdidfv=" + hdidfv;
      }

      if (imei != null && imei != "") {
         queryString = queryString + "&imei=" + imei;
      }

      if (serialNumber != null && serialNumber != "") {
         queryString = queryString + "&sn=" + serialNumber;
      }

      this.sendRequest(url, queryString);
   }

   /**
    * Accepts 1 to 20 ASCII digits: "12345" passes, while null, "", "12a" or 21 digits fail.
    */
   private boolean isValidGdid(String gdidValue) {
      boolean valid = false;
      if (gdidValue == null) {
         GlotUtils.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, null!");
      } else {
         int length = gdidValue.length();
         if (gdidValue.isEmpty() || length > 20) {
            GlotUtils.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, empty or too long! GDID: " + gdidValue);
            return valid;
         }

         for (int i = 0; i < length; i++) {
            char digit = gdidValue.charAt(i);
            if (digit < '0' || digit > '9') {
               GlotUtils.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, gdid contains non numerical character! GDID: " + gdidValue);
               return valid;
            }
         }

         valid = true;
      }

      return valid;
   }

   /**
    * True while fewer than retryIntervalSeconds have elapsed since the last failed callback,
    * meaning the retry must still wait.
    */
   private boolean isRetryDue(long now) {
      return now - this.lastRequestTime < retryIntervalSeconds;
   }

   /**
    * While the task is still active, code stays 0 and tempGdid null, so the 8001 branch stores
    * code 0 as pending; the next update clears it through handleResponse, and polling resumes.
    */
   private void onHttpCallback(long now) {
      int code = 0;
      String tempGdid = null;
      if (this.httpTask != null) {
         if (!this.httpTask.isActive()) {
            code = this.httpTask.responseCode;
            if (this.httpTask.responseText != null) {
               try {
                  JSONObject jsonResponse = new JSONObject(this.httpTask.responseText);
                  if (jsonResponse.has("gdid")) {
                     tempGdid = jsonResponse.getString("gdid");
                  }

                  this.pendingAction = 0;
               } catch (JSONException e) {
                  GlotUtils.logDebug(e.toString());
               } catch (Exception e) {
                  GlotUtils.logDebug(e.toString());
               }
            }

            // Dropping the finished task lets sendRequest create a fresh one and lets the
            // local-load branch below run, since it requires httpTask to be null.
            this.httpTask.reset();
            this.httpTask = null;
         }
      } else {
         GlotUtils.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): m_http==null");
      }

      switch (this.requestType) {
         case 8001:
            if (tempGdid == null || !this.isValidGdid(tempGdid)) {
               if (this.httpTask == null && this.canLoadLocal) {
                  if (this.loadSavedGdid()) {
                     this.gdidReady = true;
                     this.waitingForResponse = false;
                     GlotUtils.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): load from local success!");
                     return;
                  }

                  this.canLoadLocal = false;
               }

               this.gdidReady = false;
               this.responseCode = code;
               // This callback time becomes the base that isRetryDue measures from.
               this.lastRequestTime = now;
               this.responsePending = true;
               return;
            }

            // A valid server id replaces any earlier one and is persisted immediately.
            this.gdid = tempGdid;
            this.gdidReady = true;
            this.waitingForResponse = false;
            this.saveGdid();
            break;
         default:
      }
   }

   /**
    * Runs only once per instance; null identifiers become "" so buildRequest leaves them out.
    */
   private void loadDeviceInfo() {
      if (!this.deviceInfoLoaded) {
         this.deviceType = "android";
         this.deviceVersion = this.deviceInfo.getOsVersion();
         this.advertisingId = this.deviceInfo.getExtraId();
         this.serialNumber = this.deviceInfo.getSerial();
         this.hdidfv = this.deviceInfo.getVendorId();
         this.imei = this.deviceInfo.getDeviceId();
         this.macAddress = this.deviceInfo.getMacAddress();
         if (this.advertisingId == null) {
            this.advertisingId = "";
         }

         if (this.hdidfv == null) {
            this.hdidfv = "";
         }

         if (this.imei == null) {
            this.imei = "";
         }

         if (this.serialNumber == null) {
            this.serialNumber = "";
         }

         if (this.macAddress == null) {
            this.macAddress = "";
         }

         this.deviceInfoLoaded = true;
      }
   }

   private int createHttpTask() {
      int result = 0;
      this.httpTask = new AnalyticsUploader();
      if (this.httpTask != null) {
         // retryIfNeeded depends on this flag staying true until an id is obtained.
         this.waitingForResponse = true;
      } else {
         this.waitingForResponse = false;
         requesting = false;
         result = -14;
      }

      return result;
   }

   /**
    * Resends only while a response is awaited and no id is held; handleResponse empties gdid on
    * 409 or 417 first, so those codes qualify.
    */
   private void retryIfNeeded() {
      if (this.waitingForResponse && !this.gdidReady && this.gdid.equals("")) {
         this.requestGdid();
      }
   }

   private int requestGdid() {
      this.loadDeviceInfo();
      this.buildRequest(this.deviceType, this.deviceVersion, "", "", this.advertisingId, this.hdidfv, this.imei, this.serialNumber, this.macAddress);
      return 0;
   }

   /**
    * Failures to encrypt or write are logged rather than thrown, so the in-memory id stays usable.
    */
   private void saveGdid() {
      try {
         String encodedGdid = this.deviceInfo.encryptValue(this.gdid);
         if (!GlotUtils.writeFileToInternalStorage2("glot_gdid", encodedGdid.getBytes())) {
            GlotUtils.logInfo("GlobalDeviceIDManager.SaveGlobalDeviceIds: cannot save 'glot_gdid' file!!!");
         }
      } catch (Exception e) {
         GlotUtils.logException(e);
      }
   }

   /**
    * Reverses saveGdid; a decoded value that fails isValidGdid is ignored and false is returned.
    */
   private boolean loadSavedGdid() {
      boolean loaded = false;

      try {
         byte[] data = GlotUtils.readFileFromInternalStorage2("glot_gdid");
         if (data != null) {
            String encoded = GlotUtils.readStringFrom(data, 0);
            String decoded = this.deviceInfo.decryptValue(encoded);
            if (this.isValidGdid(decoded)) {
               this.gdid = decoded;
               loaded = true;
            }
         } else {
            GlotUtils.logInfo("GlobalDeviceIDManager.LoadGlobalDeviceIds: data == null!!!");
         }
      } catch (Exception e) {
         GlotUtils.logException(e);
      }

      return loaded;
   }

   public int init(TrackingManager deviceInfo, String clientId, String baseUrl) {
      // baseUrl and deviceInfo are overwritten on every call, even after initialization.
      this.baseUrl = baseUrl;
      this.deviceInfo = deviceInfo;
      int result = 0;
      // Later calls return 0 without sending anything; -23 is returned if the requesting flag is
      // set before initialization finishes.
      if (!initialized) {
         if (requesting) {
            result = -23;
         } else {
            requesting = true;
            this.clientId = clientId;
            result = this.createHttpTask();
            this.requestGdid();
            initialized = true;
         }
      }

      return result;
   }

   public boolean isInitialized() {
      return initialized;
   }

   /**
    * Must be called repeatedly; a stored response code is handled before any new polling happens.
    */
   public void update(long now) {
      if (this.responsePending) {
         this.handleResponse(this.responseCode, now);
      } else {
         switch (this.pendingAction) {
            case 1:
               this.onHttpCallback(now);
            default:
         }
      }
   }

   /**
    * Reuses the task made by createHttpTask when one exists; setting pendingAction to 1 starts
    * polling in update.
    */
   protected void sendRequest(String urlString, String content) {
      if (this.httpTask == null) {
         this.httpTask = new AnalyticsUploader();
      }

      this.pendingAction = 1;
      this.httpTask.connectGet(urlString, content);
   }

   /**
    * Stays "" until a valid id is received or loaded, and becomes "" again when a 409 or 417
    * clears it.
    */
   public String getGdid() {
      return this.gdid;
   }
}
