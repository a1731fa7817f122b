/*
 * Game-facing singleton: each method forwards to PeldaDexSDK for server work or to PeldaDexUser
 * for the channel's own screens. Its only state is whether account switching is allowed. init must
 * come first, since the forwards rely on the config and plug-ins it creates.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.plugin.PeldaDexUser;

import java.util.List;

/**
 * What the game calls: each call goes through PeldaDexSDK and the channel's plug-ins.
 */
public class PeldaDexPlatform {

	private static final String TAG = "PeldaDexPlatform";
	private static PeldaDexPlatform instance;
	/**
	 * Defaults to false, so switchAccount is ignored until the game enables it.
	 */
	private boolean canClickToSwitchAccount;

	public static PeldaDexPlatform getInstance() {
		if (instance == null) {
			instance = new PeldaDexPlatform();
		}
		return instance;
	}

	public void init(Activity context, PeldaDexInitListener listener) {
		PeldaDexSDK.getInstance().init(context, listener);
	}

	public void login(Activity context) {
		PeldaDexUser.getInstance().login();
	}

	/**
	 * Type "100" is a tourist login; any other type is the channel's login.
	 */
	public void loginCustom(Activity context, String type) {
		// Example: loginCustom(activity, "100") runs a tourist login on the server, while "1" or
		// null goes to the channel's plug-in.
		if ("100".equals(type)) {
			touristLogin(context);
		} else {
			login(context);
		}
	}

	public void touristLogin(Activity context) {
		PeldaDexSDK.getInstance().touristLogin();
	}

	public void lastTimeLogin(Activity context) {
		PeldaDexSDK.getInstance().lastTimeLogin();
	}

	public void bindTouristLogin(Activity context, String account) {
		PeldaDexSDK.getInstance().bindTourist(account);
	}

	public void setCanClickToSwitchAccount(boolean canClick) {
		this.canClickToSwitchAccount = canClick;
	}

	public void switchAccount() {
		// The check drops the call with only a debug log; the game gets no callback.
		if (!canClickToSwitchAccount) {
			Log.d(TAG, "switch account is not allowed now");
			return;
		}
		PeldaDexUser.getInstance().switchLogin();
	}

	public void openUserCenter() {
		PeldaDexUser.getInstance().openUserCenter();
	}

	public void logout() {
		// The channel logs out first, then the held token is cleared and the game hears onLogout
		// with code 8, even when the plug-in lacks logout.
		PeldaDexUser.getInstance().logout();
		PeldaDexSDK.getInstance().logout();
	}

	public void submitExtraData(UserExtraData data) {
		PeldaDexUser.getInstance().submitExtraData(data);
	}

	/**
	 * The channel's exit when it has one; otherwise the game shows its own.
	 */
	public void exitSDK(PeldaDexExitListener listener) {
		// Asking isSupport first keeps the game's exit from showing when the plug-in handles exit
		// itself; a missing plug-in counts as unsupported.
		if (PeldaDexUser.getInstance().isSupport("exit")) {
			PeldaDexUser.getInstance().exit();
		} else {
			listener.onGameExit();
		}
	}

	public void pay(Activity context, PayParams params) {
		// A plain pay is a custom pay with type "1".
		payCustom(context, params, "1");
	}

	/**
	 * Pays through the channel's pay plug-in; the type goes with the order to the server.
	 */
	public void payCustom(Activity context, PayParams params, String type) {
		PeldaDexSDK.getInstance().pay(params, type);
	}

	public void fetchProducts(Activity context, List<String> productIds) {
		PeldaDexSDK.getInstance().fetchProducts(productIds);
	}

	/**
	 * Shows the privacy agreement unless this device agreed before; force shows it anyway.
	 */
	public void openPrivacy(Activity context, int type, boolean force) {
		PeldaDexSDK.getInstance().openPrivacy(context, type, force);
	}

	public void openPrivacyDetails(Activity context) {
		PeldaDexSDK.getInstance().openPrivacyDetails(context);
	}
}
