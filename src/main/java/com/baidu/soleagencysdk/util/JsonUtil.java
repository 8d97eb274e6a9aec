package com.baidu.soleagencysdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * A JSONException from put, for example for a non-finite number, is logged and not rethrown.
	 */
	public static void putJson(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.logException(e);
		}
	}

	// The array under key, or null when there is none.
	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}
}
