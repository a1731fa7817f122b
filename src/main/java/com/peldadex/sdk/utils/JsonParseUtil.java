/*
 * Passing null as the fallback makes a missing key return null instead of an empty string.
 */
package com.peldadex.sdk.utils;

import org.json.JSONObject;

public class JsonParseUtil {

	/**
	 * The key's value as a string, or null when the key is missing.
	 */
	public static String getString(JSONObject json, String key) {
		return json.optString(key, null);
	}
}
