/*
 * Pay plug-in created by name through newPlugin, which needs this Activity constructor; pay passes
 * the params, with orderID already set, to XMSDK.
 */
package com.peldadex.sdk;

import android.app.Activity;

/**
 * The channel's pay plug-in: pays through XMSDK.
 */
public class XMPay extends PeldaDexPayAdapter {

	public XMPay(Activity context) {
	}

	@Override
	public void pay(PayParams params) {
		XMSDK.getInstance().pay(params);
	}
}
