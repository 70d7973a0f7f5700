/*
 * Serves the events descriptor JSON and answers, from a set built the first time it is asked,
 * which data keys that descriptor declares as string dimensions.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events descriptor (ParamNames) as the tracker and the uploader read it.
 */
public class AnalyticsEventConfig {
	private static Set stringFields = null;

	public static String getEventConfigJson() {
		return ParamNames.analyticsEventsJson;
	}

	/**
	 * True for a data key that the descriptor declares as a string dimension of some event. The
	 * uploader sends those values as plain text and other text values as unicode escapes.
	 */
	public static synchronized boolean isStringField(String key) {
		// The set is built once, under the class lock. Whether each parameter's key is read from
		// "k" or "p" depends on NetworkConfig.proxyEnabled at that first call only.
		if (stringFields == null) {
			stringFields = new HashSet();
			try {
				JSONObject events = new JSONObject(getEventConfigJson()).getJSONObject("events");
				for (Iterator<String> ids = events.keys(); ids.hasNext();) {
					JSONArray params = events.getJSONObject(ids.next()).getJSONArray("params");
					for (int i = 0; i < params.length(); i++) {
						JSONObject param = params.getJSONObject(i);
						if (param.optString("type").equals("stringDimension")) {
							stringFields.add(param.getString(NetworkConfig.proxyEnabled ? "k" : "p"));
						}
					}
				}
			} catch (JSONException e) {
				GlotUtils.logException(e);
			}
		}
		return stringFields.contains(key);
	}
}
