/*
 * A plain holder for one product's id, title and price fields, each filled through its setter.
 * Every field stays null until it is set. The amount and currency code are kept as strings,
 * separate from the formatted price text.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * A product's store details as the game gets them from queryProducts.
 */
public class MiGameProduct {

    private String productId;
    private String productTitle;
    /**
     * Kept as text exactly as it was set; nothing here parses it or checks it against the
     * formatted price.
     */
    private String priceAmount;
    private String priceCurrencyCode;
    private String priceFormatted;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    @Override
    public String toString() {
        // For example id "gem1", title "Gems", amount "0.99", currency "USD" and formatted "$0.99"
        // print as MiGameProduct{gem1, Gems, 0.99 USD, $0.99}; unset fields print as null.
        return "MiGameProduct{" + productId + ", " + productTitle + ", " + priceAmount + " " + priceCurrencyCode
                + ", " + priceFormatted + '}';
    }
}
