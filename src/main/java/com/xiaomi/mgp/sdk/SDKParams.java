/*
 * String-keyed configuration copied from a map, with typed getters that parse the stored string on
 * each read.
 */
package com.xiaomi.mgp.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	
	private Map<String, String> configMap;
	
	public SDKParams(Map<String, String> configs) {
		configMap = new HashMap<> ();
		// A null map leaves an empty config, so every getter then treats every key as missing.
		if(configs == null) {
			return;
		}
		for(String key : configs.keySet()) {
			configMap.put(key, configs.get(key));
		}
	}

	public boolean contains(String key) {
		return configMap.containsKey(key);
	}
	
	public Boolean getBoolean (String key) {
		String value = getString(key);
		// parseBoolean yields true only for "true", ignoring case; any other value, such as "yes",
		// gives false.
		return value == null ? null : Boolean.parseBoolean(value); 
	}
	
	public int getInt (String key) {
		String value = getString(key);
		// A missing key gives 0 rather than null, so an absent key and "0" look the same; a
		// non-numeric value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}
	
	public Long getLong (String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	public String getString (String key) {
		if(contains(key)) {
			return configMap.get(key);
		}
		return null;
	}

	public void putString (String key, String value) {
		configMap.put(key, value);
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
 		// Entries come out in HashMap order, one key=value pair per line.
 		for(String key : configMap.keySet()) {
 			stringBuilder.append(key)
						 .append("=")
						 .append(configMap.get(key))
						 .append("\n");
 		}
 		return stringBuilder.toString();
	}
}
