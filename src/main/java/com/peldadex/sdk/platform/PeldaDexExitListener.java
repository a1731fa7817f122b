/*
 * Called by PeldaDexPlatform.exitSDK when the user plug-in doesn't support exit.
 */
package com.peldadex.sdk.platform;

public interface PeldaDexExitListener {

	/**
	 * The channel has no exit of its own: the game shows its own.
	 */
	void onGameExit();
}
