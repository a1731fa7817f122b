/*
 * Collects the credentials returned by each sign-in route into one holder, with one field per
 * route, and each field stays null until its forX method or setter stores a value. A forX method
 * builds a fresh nested result object from its arguments and passes it to the matching setter. A
 * later call therefore replaces the earlier object of that kind but leaves the other kinds
 * untouched, so several kinds can be filled at once. Callers read a route's data through the
 * getters and must expect null when that route has not reported.
 */
package com.xiaomi.mgp.sdk.plugins.login;

public class MIUserResult {

    /**
     * Each field holds at most one result object, and only a setter called with null clears it
     * again.
     */
    private MiPassportResult passportResult;
    private FacebookResult facebookResult;
    private GoogleResult googleResult;
    private WechatResult wechatResult;
    private TencentResult tencentResult;
    private VisitorResult visitorResult;
    private PlatformResult platformResult;
    private LatinGameBoxResult latinGameBoxResult;

    /**
     * Copies the three values straight into the new object's private fields, which the enclosing
     * class may access; no argument is checked, so nulls are stored as given.
     */
    public void forFacebook(String token, String userId, String appId) {
        FacebookResult facebookResult = new FacebookResult();
        facebookResult.token = token;
        facebookResult.userId = userId;
        facebookResult.appId = appId;
        setFacebookResult(facebookResult);
    }

    /**
     * Same pattern with four values; token and authCode are kept as separate fields, and each is
     * stored as passed, including null.
     */
    public void forGoogle(String token, String id, String authCode, String email) {
        GoogleResult googleResult = new GoogleResult();
        googleResult.token = token;
        googleResult.id = id;
        googleResult.authCode = authCode;
        googleResult.email = email;
        setGoogleResult(googleResult);
    }

    /**
     * Only the user id is recorded for this route, through the one-argument constructor.
     */
    public void forLatinGameBox(String userId){
        LatinGameBoxResult latinGameBoxResult = new LatinGameBoxResult(userId);
        setLatinGameBoxResult(latinGameBoxResult);
    }

    /**
     * All eight values are stored unchanged; expiresIn stays a string here, unlike the long
     * expires_time kept for TencentResult, so any parsing is left to whoever reads it.
     */
    public void forMiPassport(String accessToken, String expiresIn, String scope, String code, String state, String tokenType, String macKey, String macAlogorithm) {
        MiPassportResult miPassportResult = new MiPassportResult();
        miPassportResult.accessToken = accessToken;
        miPassportResult.expiresIn = expiresIn;
        miPassportResult.scope = scope;
        miPassportResult.code = code;
        miPassportResult.state = state;
        miPassportResult.tokenType = tokenType;
        miPassportResult.macKey = macKey;
        miPassportResult.macAlogorithm = macAlogorithm;
        setPassportResult(miPassportResult);
    }

    /**
     * pToken is kept alongside sToken here, although PlatformLogin's callback puts only sToken, as
     * session, into its JSON.
     */
    public void forPlatform(String uid, String sToken, String pToken, String name){
        PlatformResult result = new PlatformResult();
        result.uid = uid;
        result.sToken = sToken;
        result.pToken = pToken;
        result.name = name;
        setPlatformResult(result);
    }

    /**
     * expires_time is copied as a long; this class does not fix its unit.
     */
    public void forTencentResult(String openid, String access_token, long expires_time){
        TencentResult tencentResult = new TencentResult();
        tencentResult.openid = openid;
        tencentResult.access_token = access_token;
        tencentResult.expires_time = expires_time;
        setTencentResult(tencentResult);
    }

    /**
     * appid and userId are numeric here, while routes such as FacebookResult and PlatformResult
     * keep their ids as strings.
     */
    public void forVisitor(long appid, long userId, String token){
        VisitorResult visitorResult = new VisitorResult();
        visitorResult.appid = appid;
        visitorResult.userId = userId;
        visitorResult.token = token;
        setVisitorResult(visitorResult);
    }

    /**
     * The three values stay readable through the WechatResult getters until a later call replaces
     * the object.
     */
    public void forWechatResult(String code, String state, String url){
        WechatResult wechatResult = new WechatResult();
        wechatResult.code = code;
        wechatResult.state = state;
        wechatResult.url = url;
        setWechatResult(wechatResult);
    }

    /**
     * Returns null until forFacebook or setFacebookResult has run.
     */
    public FacebookResult getFacebookResult() {
        return facebookResult;
    }

    public GoogleResult getGoogleResult() {
        return googleResult;
    }

    public LatinGameBoxResult getLatinGameBoxResult() {
        return latinGameBoxResult;
    }

    public MiPassportResult getPassportResult() {
        return passportResult;
    }

    public PlatformResult getPlatformResult() {
        return platformResult;
    }

    public TencentResult getTencentResult() {
        return tencentResult;
    }

    public VisitorResult getVisitorResult() {
        return visitorResult;
    }

    public WechatResult getWechatResult() {
        return wechatResult;
    }

    /**
     * Stores the reference without copying it, so later edits through the object's setters show up
     * in the getter; passing null clears the Facebook result.
     */
    public void setFacebookResult(FacebookResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    public void setGoogleResult(GoogleResult googleResult) {
        this.googleResult = googleResult;
    }

    public void setLatinGameBoxResult(LatinGameBoxResult latinGameBoxResult) {
        this.latinGameBoxResult = latinGameBoxResult;
    }

    public void setPassportResult(MiPassportResult passportResult) {
        this.passportResult = passportResult;
    }

    public void setPlatformResult(PlatformResult platformResult) {
        this.platformResult = platformResult;
    }

    public void setTencentResult(TencentResult tencentResult) {
        this.tencentResult = tencentResult;
    }

    public void setVisitorResult(VisitorResult visitorResult) {
        this.visitorResult = visitorResult;
    }

    public void setWechatResult(WechatResult wechatResult) {
        this.wechatResult = wechatResult;
    }

    /**
     * Has public setters, so code outside MIUserResult can still change the values after
     * forFacebook has filled them.
     */
    public static class FacebookResult {//Facebook返回的数据

        private String token;
        private String userId;
        private String appId;

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public static class GoogleResult {//google返回的数据

        private String authCode;
        private String email;
        private String id;
        private String token;

        public String getAuthCode() {
            return authCode;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * The no-argument constructor leaves userId null until setUserId runs.
     */
    public static class LatinGameBoxResult {

        private String userId;

        public LatinGameBoxResult() {
        }

        public LatinGameBoxResult(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }


    /**
     * Has getters only, so outside MIUserResult its values are read-only; forMiPassport writes the
     * private fields directly.
     */
    public static class MiPassportResult {//PASSPORT返回的数据

        private String accessToken;
        private String code;
        private String expiresIn;
        private String macAlogorithm;
        private String macKey;
        private String scope;
        private String state;
        private String tokenType;

        public String getAccessToken() {
            return accessToken;
        }

        public String getCode() {
            return code;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getMacAlogorithm() {
            return macAlogorithm;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getScope() {
            return scope;
        }

        public String getState() {
            return state;
        }

        public String getTokenType() {
            return tokenType;
        }

    }

    /**
     * long fields default to 0, so a VisitorResult that was never filled reads back 0 for appid
     * and userId and null for token.
     */
    public static class VisitorResult {

        private long appid;
        private String token;
        private long userId;

        public long getAppid() {
            return appid;
        }

        public String getToken() {
            return token;
        }

        public long getUserId() {
            return userId;
        }

        public void setAppid(long appid) {
            this.appid = appid;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

    }

    /**
     * Accessors are named getpToken, getsToken, setpToken and setsToken, which match the field
     * names after the get or set prefix.
     */
    public static class PlatformResult{

        private String uid;
        private String sToken;
        private String pToken;
        private String name;

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public String getpToken() {
            return pToken;
        }

        public String getsToken() {
            return sToken;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setpToken(String pToken) {
            this.pToken = pToken;
        }

        public void setsToken(String sToken) {
            this.sToken = sToken;
        }
    }


    /**
     * Unlike MiPassportResult, the expiry is a long, so an unset object reads back 0 rather than
     * null.
     */
    public static class TencentResult {

        private String access_token;//授权令牌
        private long expires_time;//access_token的有效期
        private String openid;//授权用户唯一标识

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_time() {
            return expires_time;
        }

        public String getOpenid() {
            return openid;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setExpires_time(long expires_time) {
            this.expires_time = expires_time;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }


    /**
     * All three fields stay null until forWechatResult or the setters fill them.
     */
    public static class WechatResult {

        private String code;
        private String state;
        private String url;

        public String getCode() {
            return code;
        }

        public String getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}
