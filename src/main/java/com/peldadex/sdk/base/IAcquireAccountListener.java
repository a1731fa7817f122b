/*
 * Callback for a channel account, delivered as one JSON string.
 */
package com.peldadex.sdk.base;

public interface IAcquireAccountListener {

	/**
	 * The channel account as JSON: {"sid":"...","token":"..."}.
	 */
	void onAcquireAccountResult(String json);
}
