/*
 * Base pay plug-in whose pay does nothing; a channel subclass such as XMPay overrides it.
 */
package com.peldadex.sdk;

/**
 * Base of a channel's pay plug-in.
 */
public class PeldaDexPayAdapter {

	public void pay(PayParams params) {
	}
}
