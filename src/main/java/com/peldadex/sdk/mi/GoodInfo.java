/*
 * Immutable pair of a game product id and a waresid; only the waresid has a getter.
 */
package com.peldadex.sdk.mi;

/**
 * A game product id and the channel's waresid it maps to (xiaomi_pay.xml).
 */
public class GoodInfo {

	private String productID;
	private String waresid;

	public GoodInfo(String productID, String waresid) {
		this.productID = productID;
		this.waresid = waresid;
	}

	public String getWaresid() {
		return waresid;
	}
}
