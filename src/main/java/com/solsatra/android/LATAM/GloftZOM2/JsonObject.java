/*
 * Wraps one org.json JSONObject that every method works on; org.json's checked JSONException never
 * leaves this class, bad text becoming an empty object and a refused put being dropped without a
 * trace.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object for the cloud profile, on org.json: the keys keep the order they were put in, a
 * nested JsonObject is stored as its JSON object and an array of them as a JSON array. Text that
 * is not a JSON object loads as an empty object.
 */
public class JsonObject {
	private JSONObject json;

	public JsonObject() {
		json = new JSONObject();
	}

	public JsonObject(String text) {
		load(text);
	}

	// Replaces the contents with those of the JSON text.
	public void load(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	public void put(String key, Object value) {
		try {
			// A JsonObject is unwrapped to its JSONObject so it nests as an object rather than as
			// a plain value.
			json.put(key, value instanceof JsonObject ? ((JsonObject) value).json : value);
		} catch (JSONException e) {
			// only a null key or a NaN number is refused
		}
	}

	public void put(String key, JsonObject[] values) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < values.length; i++) {
			// Each element must be non-null, as its json field is read directly.
			array.put(values[i].json);
		}
		put(key, array);
	}

	public void putInt(String key, int value) {
		put(key, Integer.valueOf(value));
	}

	// The value as stored (String, Integer, JSONObject, JSONArray, ...), or null.
	public Object opt(String key) {
		return json.opt(key);
	}

	public int count() {
		return json.length();
	}

	public String[] keys() {
		// The array is sized from length() and filled in the iterator's order.
		String[] keys = new String[json.length()];
		Iterator<String> it = json.keys();
		for (int i = 0; it.hasNext(); i++) {
			keys[i] = it.next();
		}
		return keys;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
