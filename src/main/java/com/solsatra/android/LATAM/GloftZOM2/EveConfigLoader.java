/*
 * Fetches a remote config through AnalyticsUploader and takes its etsv2 and gdid values.
 * getEtsToken starts a request without waiting and returns "0" until a token is known; later
 * hasEtsToken calls, seeing state 1, parse the finished response. configOk is shared by all
 * instances and is false only after a 403 response.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import org.json.JSONException;
import org.json.JSONObject;

public class EveConfigLoader {
	AnalyticsUploader request = null;
	private String configId;
	private String etsToken;		// token read from the downloaded config, kept for later use
	private String gdid;
	/**
	 * 0 means nothing pending; 1 means a request was sent and hasEtsToken should try to parse it.
	 */
	private int state = 0;
	private static boolean configOk = true;
	
	public EveConfigLoader(String eveConfigId) {
		configId = eveConfigId;
	}	

	public String getGdid() {
		return gdid != null ? gdid : "0"; 
	}
	
	public static boolean isConfigOk() {
		return configOk;
	}

	protected void sendRequest(String url, String id) {
		if (request == null) {
			request = new AnalyticsUploader();
		}			
		request.connectGet(url, id);
	}
	
	public void requestConfig() {
		sendRequest(NetworkConfig.configUrl, configId);
	}
	
	/**
	 * Does nothing while the request is still active. A JSON error, including a missing key, is
	 * only logged and leaves state at 1, so the next hasEtsToken call parses again.
	 */
	public void parseResponse() {
		if (!request.isActive()) {
			if (request.responseText != null) {
			    String jsonResponse = null;
				try {
					jsonResponse = request.responseText;
					JSONObject obj = new JSONObject(jsonResponse);					
					etsToken = obj.getString("etsv2");
					gdid = obj.getString("gdid");				
					if (etsToken != null || gdid != null) {
						state = 0;
					}
				} catch(JSONException e){
					GlotUtils.logDebug(e.toString());
				}
			} else if (request.responseText == null) {
				GlotUtils.logDebug("RESPONSE NULL (" + NetworkConfig.configUrl + configId + ") - " + request.responseCode);			
			}
			// Recomputed on each completed parse, so a later non-403 response sets it back to
			// true.
			configOk = request.responseCode != 403;
		}
	}
	
	public boolean hasEtsToken() {
		switch (state) {
			case 1:
				parseResponse();
				break;
			case 0:
				break;  // nothing to be done here.
		}		
		return etsToken != null;
	}	
	
	public String getEtsToken() {
		String token;
		if (etsToken != null) {
			token = etsToken;
		} else { // fetch from remote config without waiting for the response
			state = 1;
			requestConfig();
			token = "0";
		}
		return token;
	}
}
