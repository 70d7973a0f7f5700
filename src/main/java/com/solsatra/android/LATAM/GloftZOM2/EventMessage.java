/*
 * Wraps a JSON object holding a ggid and an "events" array that JsonPacket payloads are appended
 * to; toString gives text the String constructor can parse back.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMessage {

	public JSONObject	json;

	public EventMessage(int ggid) {
		json = new JSONObject();
		try
		{
		 json.put("ggid", ggid);
		} catch (JSONException e) {
			GlotUtils.logException(e);
		}
	}

	public EventMessage(String data) {
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			GlotUtils.logException(e);
		}
	}

	boolean addEvent(JsonPacket packet) {
		boolean resultOk = false;
		try {
			if (packet != null) {
				if (! json.has("events")) {
					json.put("events", new JSONArray());
				}
				// With the key already holding an array, accumulate appends the packet's JSON to
				// it; a null packet or a JSON error returns false.
				json.accumulate("events", packet.json);
				resultOk = true; 
			}
		} catch (JSONException e) {
		}
		return resultOk;
	}

	public int getEventCount() {
		int cnt = 0;
		try {
			// getJSONArray throws when no event was added, leaving the count at 0.
			cnt = json.getJSONArray("events").length();
		} catch (JSONException e) {
		}
		return cnt;
	}

	public int getGgid() {
		int ggid = 0;
		try {
			if (json.has("ggid"))
			{
				ggid = json.getInt("ggid");
			}
		} catch (JSONException e) {
		}
		return ggid;
	}

	
   @Override
   public String toString() {
	   return json.toString();
   }

}
