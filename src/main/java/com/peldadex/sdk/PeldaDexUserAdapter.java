/*
 * Empty user plug-in whose isSupportMethod answers false for every name, so PeldaDexUser forwards
 * none of its calls until a subclass overrides both the method and that check.
 */
package com.peldadex.sdk;

/**
 * Base of a channel's user plug-in: every call does nothing until the channel overrides it, and
 * isSupportMethod tells which ones it did.
 */
public class PeldaDexUserAdapter {

	public boolean isSupportMethod(String method) {
		return false;
	}

	public void login() {
	}

	public void switchLogin() {
	}

	public void logout() {
	}

	public void exit() {
	}

	public void openUserCenter() {
	}

	public void submitExtraData(UserExtraData data) {
	}
}
