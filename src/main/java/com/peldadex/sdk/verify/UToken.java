/*
 * Built from the server's state and user object; the opt getters turn missing fields into empty
 * strings and false, and a null object, as every failure passes, leaves the strings null.
 */
package com.peldadex.sdk.verify;

import org.json.JSONObject;

/**
 * A login as the framework's server answered it: the server's code and, on success, its user.
 */
public class UToken {

	private int code;
	private String userID;
	private String username;
	private String token;
	private boolean touristAccount;

	public UToken(int code, JSONObject user) {
		this.code = code;
		if (user != null) {
			this.userID = user.optString("userID");
			this.username = user.optString("username");
			this.token = user.optString("token");
			this.touristAccount = user.optBoolean("tourist");
		}
	}

	public int getCode() {
		return code;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public boolean isTouristAccount() {
		return touristAccount;
	}
}
