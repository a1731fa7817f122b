/*
 * Builds every endpoint by appending a fixed path to one base url held in a process-wide
 * singleton. setBaseUrl must run before any url is requested. Each getter builds its string again
 * on every call, so a later base change takes effect at once.
 */
package com.xiaomi.mgp.sdk.constants;

/**
 * The SDK server's urls: the base from SDK_SERVER_BASEURL and one path per call.
 */
public class UrlPath {

    private static final UrlPath instance = new UrlPath();
    /**
     * This stays null until setBaseUrl runs, and Java string concatenation then yields
     * "null/user/login".
     */
    private String baseUrl;

    public static UrlPath getInstance() {
        return instance;
    }

    /**
     * The path is appended with no slash handling, so a base ending in "/" gives a double slash,
     * for example "base/" becomes "base//pay/create".
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String login() {
        return baseUrl + "/user/login";
    }

    public String bindList() {
        return baseUrl + "/user/bindlist";
    }

    public String platformAccountBind() {
        return baseUrl + "/user/bind";
    }

    public String createOrder() {
        return baseUrl + "/pay/create";
    }

    public String queryOrder() {
        return baseUrl + "/pay/query";
    }

    public String paySuccessRecord() {
        return baseUrl + "/pay/record";
    }

    public String validateReceipt() {
        return baseUrl + "/pay/validate";
    }

    public String platformCheckAccount() {
        return baseUrl + "/platform/check";
    }

    public String platformRegister() {
        return baseUrl + "/platform/register";
    }

    public String platformLogin() {
        return baseUrl + "/platform/login";
    }

    public String platformModify() {
        return baseUrl + "/platform/modify";
    }
}
