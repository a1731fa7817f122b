/*
 * The game implements this once and passes it to init; PeldaDexSDK calls it for every outcome,
 * with the result code as the int argument.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

/**
 * The game's listener for every result of the framework.
 */
public interface PeldaDexInitListener {

	void onCustomInitResult(String msg);

	void onDestroy();

	void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products);

	void onFirstTouristLogin();

	void onInitResult(int code, String msg);

	/**
	 * Code 4 with the logged-in token on success; code 5 on failure, where the token is null or
	 * carries only the server's state.
	 */
	void onLoginResult(int code, UToken token);

	void onLogout(int code, String msg);

	void onPayResult(int code, String msg);

	void onPrivacyResult(int code, String msg);

	void onRechargeResult(int code, PeldaDexOrder order);

	void onResult(int code, String msg);

	void onShareResult(int code, String msg);

	void onSinglePayResult(int code, PeldaDexOrder order);

	void onSwitchAccount(UToken token);

	void onTouristBindResult(int code, UToken token);
}
