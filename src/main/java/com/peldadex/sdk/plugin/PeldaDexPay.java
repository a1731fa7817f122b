/*
 * Lazily made singleton holding the pay plug-in created from the PeldaDex_Pay config key;
 * PeldaDexSDK.init creates it, and PeldaDexSDK.pay calls pay after the server returns an order id.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexPayAdapter;
import com.peldadex.sdk.PeldaDexSDK;

/**
 * The channel's pay plug-in, named in the framework's config.
 */
public class PeldaDexPay {

	private static PeldaDexPay instance;
	private PeldaDexPayAdapter payPlugin;

	public static PeldaDexPay getInstance() {
		if (instance == null) {
			instance = new PeldaDexPay();
		}
		return instance;
	}

	public void init() {
		payPlugin = (PeldaDexPayAdapter) PeldaDexSDK.getInstance().newPlugin("PeldaDex_Pay");
	}

	public void pay(PayParams params) {
		// Without a plug-in the call returns and nothing is reported to the game.
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}
}
