/*
 * Lazily made singleton wrapping the user plug-in created from the PeldaDex_User config key during
 * PeldaDexSDK.init. Every call first asks isSupport, so a missing plug-in or an unsupported method
 * makes the call do nothing.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.PeldaDexUserAdapter;
import com.peldadex.sdk.UserExtraData;

/**
 * The channel's user plug-in, named in the framework's config; each call goes to it only when it
 * supports that method.
 */
public class PeldaDexUser {

	private static PeldaDexUser instance;
	private PeldaDexUserAdapter userPlugin;

	public static PeldaDexUser getInstance() {
		if (instance == null) {
			instance = new PeldaDexUser();
		}
		return instance;
	}

	public void init() {
		userPlugin = (PeldaDexUserAdapter) PeldaDexSDK.getInstance().newPlugin("PeldaDex_User");
	}

	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (isSupport("login")) {
			userPlugin.login();
		}
	}

	/**
	 * The new login is reported as a switch of account.
	 */
	public void switchLogin() {
		if (isSupport("switchLogin")) {
			// The flag is set before the plug-in runs, so a login it reports at once is already
			// treated as a switch.
			PeldaDexSDK.getInstance().setSwitching(true);
			userPlugin.switchLogin();
		}
	}

	public void openUserCenter() {
		if (isSupport("openUserCenter")) {
			// Also marks a switch, so a login arriving after the user center is reported through
			// onSwitchAccount.
			PeldaDexSDK.getInstance().setSwitching(true);
			userPlugin.openUserCenter();
		}
	}

	public void logout() {
		if (isSupport("logout")) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (isSupport("exit")) {
			userPlugin.exit();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (isSupport("submitExtraData")) {
			userPlugin.submitExtraData(data);
		}
	}
}
