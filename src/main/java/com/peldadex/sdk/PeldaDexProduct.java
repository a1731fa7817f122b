/*
 * Immutable product built by PeldaDexSDK.fetchProducts from one entry of the server's list; the
 * fields come from optString and optDouble, so a missing title or currency is empty and a missing
 * price is NaN.
 */
package com.peldadex.sdk;

/**
 * A product of the game's catalogue as the framework's server gives it.
 */
public class PeldaDexProduct {

	private String productId;
	private String productTitle;
	private String priceCurrencyCode;
	private double priceAmount;

	public PeldaDexProduct(String productId, String productTitle, String priceCurrencyCode, double priceAmount) {
		this.productId = productId;
		this.productTitle = productTitle;
		this.priceCurrencyCode = priceCurrencyCode;
		this.priceAmount = priceAmount;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public double getPriceAmount() {
		return priceAmount;
	}
}
