/*
 * Bridges a Unity game activity to the PeldaDex SDK. Static methods called by the game forward
 * login, payment, product, privacy and account requests to PeldaDexPlatform, and a single init
 * listener routes SDK callbacks back through the stored ISDKListener. The pieces share static
 * state: onCreate stores the activity in mContext and collects device identifiers, and initSDK
 * stores the listener. So onCreate must run before initSDK, and initSDK must run before exit or
 * any callback that reaches sdkListener. Activity lifecycle events are forwarded to PeldaDexSDK,
 * and the init result packs device, ROM, network and screen details into one comma-separated
 * string for the game.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.unity3d.player.UnityPlayerActivity;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.platform.PeldaDexExitListener;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.verify.UToken;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginPlatformActivity extends UnityPlayerActivity {

    /**
     * The running activity, set in onCreate; every static call that passes a context to the SDK
     * reads it, so those calls fail if made before onCreate.
     */
    static Activity mContext;
    /**
     * Set by initSDK and read by every SDK callback and by exit; until initSDK runs it is null and
     * onKeyDown swallows all keys.
     */
    static ISDKListener sdkListener;
    /**
     * Replaced on each product fetch result: it is cleared first and only filled on code 1015, so
     * a failed fetch leaves it null rather than holding the previous map.
     */
    static Map<String, PeldaDexProduct> mProducts;
    //登录成功后为true，此时loginTourist不再发起游客登录
    static boolean logined = false;
    /**
     * Build property keys grouped by vendor ROM; getRomType checks the groups in the order EMUI,
     * MIUI, Flyme flags, then the display-id keyword.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";
    private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
    /**
     * Device identifiers filled by GenPhoneId, the OAID callback in onCreate and initSDK; any of
     * them may still be null when onInitResult formats them.
     */
    static String strAndroid;
    static String strMac;
    static String strIMEI;
    static String strSN;
    static String strOAID;
    static String strPhoneId;
    static String GAID;
    /**
     * 生成设备唯一标示
     */

    private void GenPhoneId(){
        // Android ID and MAC are read without a permission; IMEI and SIM serial are read only when
        // READ_PHONE_STATE is granted, otherwise they stay null.
        strAndroid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        strMac = getMacAddress();
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(TELEPHONY_SERVICE);
            if(TelephonyMgr != null){
                strIMEI = TelephonyMgr.getDeviceId();
                strSN = TelephonyMgr.getSimSerialNumber();
            }
        }
        // String.format prints null fields as "null", so with no phone permission the id looks
        // like "'i':imei_null|sn_null|mac_...|androidid_...".
        strPhoneId = String.format("'i':imei_%s|sn_%s|mac_%s|androidid_%s",strIMEI,strSN,strMac,strAndroid);
        Log.d("LoginPlatformActivity ->GenPhoneId", "strPhoneId = "+strPhoneId);
    }

    public static void bindAccount(String account) {
        Log.d("LoginPlatformActivity ->bind account", "bindAccount   " + account);
        // Links the current tourist session to the given account; the outcome arrives through
        // onTouristBindResult or onLoginResult.
        PeldaDexPlatform.getInstance().bindTouristLogin(mContext, account);
    }

    public static void exit() {
        Log.d("LoginPlatformActivity ->exit", "exit");
        // The game is told to quit only when the SDK calls onGameExit; sdkListener must already be
        // set by initSDK or that callback throws.
        PeldaDexPlatform.getInstance().exitSDK(new PeldaDexExitListener() {
            @Override
            public void onGameExit() {
                Log.d("LoginPlatformActivity ->exit", "exit");
                sdkListener.onExit();
            }
        });
    }

    /**
     * Results come back asynchronously through onFetchProductsResult, not as a return value.
     */
    public static void fetchProduct(String id) {
        List<String> productList = new ArrayList<>();
        productList.add(id);
        PeldaDexPlatform.getInstance().fetchProducts(mContext, productList);
    }

    /**
     * An empty argument list still sends an empty request to the platform.
     */
    public static void fetchProducts(String... productIds) {
        List<String> productList = new ArrayList<>();
        for(String id:productIds) {
            productList.add(id);
            Log.d("PeldaDexSDK", "fetchProduct - " + id);
        }
        PeldaDexPlatform.getInstance().fetchProducts(mContext, productList);
    }

    //get local ip address


    private static InetAddress getLocalInetAddress() {
        // Ends as the first non-loopback address whose text has no colon, which in practice
        // excludes IPv6; null if none is found or enumeration fails.
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface
                        .nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // A non-matching address is reset to null so the outer check below breaks only
                    // on a real match, not on the last address seen.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    //get mac address

    public static String getMacAddress()
    {
        String strMacAddr = null;
        try
        {
            //获取网卡，获取地址
            byte[] b = NetworkInterface.getByInetAddress(getLocalInetAddress())
                    .getHardwareAddress();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xFF turns a negative byte into 0..255 before converting it to hex.
                String str = Integer.toHexString(b[i] & 0xFF);
                // 0 + str is string concatenation, padding one-digit values: byte 0x0A gives "a",
                // then "0a", and the final toUpperCase makes "0A".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strMacAddr;
    }
    /**
     * 获取网络类型
     */

    public static String getNetWorkType() {
        // Returns "WIFI", "MOBILE-" plus the subtype name (for example "MOBILE-LTE"), another type
        // name as reported, or "NETWORKTYPE_INVALID" when there is no connected network.
        String mNetWorkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mNetWorkType = "MOBILE-" + networkInfo.getSubtypeName();
            }else{
                mNetWorkType = type;
            }
        }else
        {
            mNetWorkType = "NETWORKTYPE_INVALID";
        }
        return mNetWorkType;
    }
    /**
     * Reports the first matching property group as the concatenation of its values. Only the last
     * branch also requires the display id to contain "Flyme". When nothing matches or the lookup
     * throws IOException, it falls back to the Android release and codename.
     */
    public static String getRomType(){
        String romType = null;

        try {
            BuildProperties buildProperties =  BuildProperties.getInstance();
            // The order of these checks decides the result on a device carrying keys from several
            // groups: the first group found wins.
            if(buildProperties.containsKey(KEY_EMUI_VERSION_CODE)
                    ||buildProperties.containsKey(KEY_EMUI_API_LEVEL)
                    ||buildProperties.containsKey(KEY_EMUI_CONFIG_HW_SYS_VERSION)){
                romType = buildProperties.getProperty(KEY_EMUI_VERSION_CODE)+
                        buildProperties.getProperty(KEY_EMUI_API_LEVEL)+
                        buildProperties.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION);
            }else if(buildProperties.containsKey(KEY_MIUI_VERSION_CODE)
                    ||buildProperties.containsKey(KEY_MIUI_VERSION_NAME)
                    ||buildProperties.containsKey(KEY_MIUI_INTERNAL_STORAGE)){
                romType = buildProperties.getProperty(KEY_MIUI_VERSION_CODE)
                        +buildProperties.getProperty(KEY_MIUI_VERSION_NAME)
                        +buildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE);
            }else if(buildProperties.containsKey(KEY_FLYME_ICON_FALG)
                    ||buildProperties.containsKey(KEY_FLYME_SETUP_FALG)
                    ||buildProperties.containsKey(KEY_FLYME_PUBLISH_FALG)){
                romType = buildProperties.getProperty(KEY_FLYME_ICON_FALG)
                        +buildProperties.getProperty(KEY_FLYME_SETUP_FALG)
                        +buildProperties.getProperty(KEY_FLYME_PUBLISH_FALG);
            }else if(buildProperties.containsKey(KEY_FLYME_ID_FALG_KEY)){
                String key_flyme_id_value = buildProperties.getProperty(KEY_FLYME_ID_FALG_KEY);
                if(!TextUtils.isEmpty(key_flyme_id_value)){
                    if(key_flyme_id_value.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)){
                        romType = key_flyme_id_value;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(romType)) {
            // Fallback form is release plus codename, for example "10_REL" on a release build.
            romType = Build.VERSION.RELEASE + "_" + Build.VERSION.CODENAME;
        }

        return romType;
    }

    /**
     * Stores the listener, optionally reads the advertising id, then registers the init listener
     * with the platform. A null listener aborts before anything is registered. gaid_mode must be
     * non-null because a switch on a null String throws; values other than "1" leave GAID
     * unchanged.
     */
    public static void initSDK(final ISDKListener listener, String gaid_mode) {

        sdkListener = listener;
        if (null == sdkListener) {
            Log.e("LoginPlatformActivity ->initSDK", " listenner is null");
            return;
        }
        switch (gaid_mode){
            case "1":
                try {
                    // Any failure here is printed and swallowed, leaving GAID null in the init
                    // message.
                    GAID = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "0":
                break;
        }

        Log.d("LoginPlatformActivity ->initSDK", " PeldaDexSDK start");
        PeldaDexPlatform.getInstance().init(mContext, new PeldaDexInitListener() {
            @Override
            public void onCustomInitResult(String msg) {

            }

            @Override
            public void onDestroy() {
                Log.d("LoginPlatformActivity", "game onDestroy callback called.");
                sdkListener.onDestroy();
            }

            @Override
            public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> map) {
                // Cleared before the switch so codes other than 1015 leave no stale product map
                // behind.
                mProducts = null;
                switch (code) {
                    case 1015:
                        mProducts = map;
                        Iterator<Map.Entry<String, PeldaDexProduct>> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, PeldaDexProduct> entry = iterator.next();
                            PeldaDexProduct p = entry.getValue();
                            // Each product is reported to the game separately; the third argument
                            // is always passed as an empty string.
                            sdkListener.onFetchResult(p.getProductId(), p.getProductTitle(), "", p.getPriceCurrencyCode(), p.getPriceAmount());
                            Log.d("LoginPlatformActivity","onFetchProductsResult id = "+p.getProductId()+" title"+p.getProductTitle()+" currencyCode = "+p.getPriceCurrencyCode()+" price = "+p.getPriceAmount());
                        }
                        Log.d("LoginPlatformActivity", "onFetchProductsResult success.");
                        break;
                    case 1016:
                        Log.d("LoginPlatformActivity", "onFetchProductsResult failed.");
                        sdkListener.onFetchFailed();
                        break;
                }
            }

            @Override
            public void onFirstTouristLogin() {
                // A first-time tourist login is started by the SDK's own request rather than by
                // the game.
                PeldaDexPlatform.getInstance().touristLogin(mContext);
            }

            @Override
            public void onInitResult(int code,String msg) {
                //code == 1 success
                Log.d("LoginPlatformActivity", "init result.code:" + code + ";msg:" + msg +";model:"+Build.MODEL+";display:"+Build.DISPLAY);
                String romInfo = getRomType();
                String networkType = getNetWorkType();
                String countryCode = mContext.getResources().getConfiguration().locale.getCountry();
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Screen size as width*height in pixels, for example "1080*2340".
                String si = String.format("%s*%s", dm.widthPixels, dm.heightPixels);
                // Sixteen fields joined by commas; the game receives them by position, so adding
                // or reordering a field changes what every later position means.
                String strMsg = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",msg,Build.MODEL,Build.DISPLAY,strPhoneId,String.valueOf(PeldaDexSDK.getInstance().getAppID()),String.valueOf(PeldaDexSDK.getInstance().getCurrChannel()),
                        String.valueOf(PeldaDexSDK.getInstance().getSubChannel()),strAndroid,strMac,romInfo,strSN,networkType,strOAID,GAID,countryCode,si);

                Log.d("LoginPlatformActivity", "strMsg =" + strMsg);
                // Only code 1 is treated as success; the message string is sent either way.
                sdkListener.onInitResult(code == 1, strMsg);
            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                // Only codes 4 and 5 reach the game; any other login code is ignored.
                switch (code) {
                    case 4:
                        // After a login, the switch-account option follows whether the account is
                        // a tourist account, overriding the true set at the end of initSDK.
                        PeldaDexPlatform.getInstance().setCanClickToSwitchAccount(uToken.isTouristAccount());
                        // Once set, loginTourist returns early and no longer starts a tourist
                        // login.
                        logined = true;
                        Log.d("LoginPlatformActivity", "login result. uid:" + uToken.getUserID());
                        sdkListener.onLoginResult(true, uToken.getUserID(), uToken.getUsername(), uToken.getToken(),uToken.isTouristAccount());
                        // Submits the fixed role data with data type 3 right after each successful
                        // login.
                        submitExtraData(3);
                        break;
                    case 5:
                        // The game is told of the failure before the matching toast is chosen; a
                        // non-null token with an unlisted code gets no toast.
                        sdkListener.onLoginResult(false, "", "", "",false);
                        if(uToken!=null&&uToken.getCode()== 18){
                            Log.d("LoginPlatformActivity", "不允许游客登录: StateCode.CODE_CANT_TOURIST_LOGIN");
                            Toast.makeText(mContext, "不允许游客登录 ", Toast.LENGTH_LONG).show();
                        }else if(uToken!=null&&uToken.getCode()== 19){
                            Log.d("LoginPlatformActivity", "不允许游客绑定: StateCode.CODE_CANT_TOURIST_BIND");
                            Toast.makeText(mContext, "不允许游客绑定 ", Toast.LENGTH_LONG).show();
                        }else if(uToken!=null&&uToken.getCode()== 1000){
                            Log.d("LoginPlatformActivity", "用户已存在: StateCode.CODE_USER_HAS_EXIST");
                            Toast.makeText(mContext, "用户已存在 ", Toast.LENGTH_LONG).show();
                        }else if(uToken!=null&&uToken.getCode()== 1001){
                            Log.d("LoginPlatformActivity", "用户游客信息不能对应: StateCode.CODE_USER_NOT_MATCH");
                            Toast.makeText(mContext, "用户游客信息不能对应 ", Toast.LENGTH_LONG).show();
                        }else if(uToken!=null&&uToken.getCode()== 1002){
                            Log.d("LoginPlatformActivity", "账户已经被绑定: StateCode.CODE_ACCOUNT_HAS_BIND");
                            Toast.makeText(mContext, "账户已经被绑定 ", Toast.LENGTH_LONG).show();
                        }else if(uToken==null){
                            Log.d("LoginPlatformActivity", "login failed from sdk.");
                            Toast.makeText(mContext, "登录失败 ", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }

            @Override
            public void onLogout(int code,String msg) {
                // The logout notice is posted to the main thread rather than delivered on the
                // caller's thread.
                PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LoginPlatformActivity", " log out");
                        sdkListener.onLogout();
                    }
                });
            }

            @Override
            public void onPayResult(int code, String msg) {
                // Every pay code is forwarded to the game, including ones not matched below; the
                // switch only adds logging.
                sdkListener.onPayResult(code, msg);
                switch (code) {
                    case 10:
                        Log.d("LoginPlatformActivity", "pay result. code: CODE_PAY_SUCCESS ; msg:" + msg);
                        break;
                    case 11:
                        Log.d("LoginPlatformActivity", "pay result. code: CODE_PAY_FAIL ; msg:" + msg);
                        break;
                    case 33:
                        Log.d("LoginPlatformActivity", "pay result. code: CODE_PAY_CANCEL ; msg:" + msg);
                        break;
                    case 34:
                        Log.d("LoginPlatformActivity", "pay result. code: CODE_PAY_UNKNOWN ; msg:" + msg);
                        break;
                }
            }

            @Override
            public void onPrivacyResult(int code, String msg) {
                // Either of the two codes 1017 or 1018 counts as accepted; all others are reported
                // as false.
                if (code == 1017 || code == 1018) {
                    sdkListener.onPrivacyResult(true, msg);
                } else {
                    sdkListener.onPrivacyResult(false, msg);
                }
            }

            @Override
            public void onRechargeResult(int code, PeldaDexOrder peldaDexOrder) {

            }

            @Override
            public void onResult(int code, String msg) {
                Log.d("LoginPlatformActivity ->onResult",code + "   " + msg);
            }

            @Override
            public void onShareResult(int code, String msg) {

                if (23 == code) {
                    Log.d("LoginPlatformActivity", "share success from sdk.");
                } else {
                    Log.d("LoginPlatformActivity", "share failed from sdk.");
                }
            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder order) {
                Log.d("LoginPlatformActivity", "single pay callback. code:" + code);
            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                Log.d("LoginPlatformActivity ->SwitchAccount"," uid : "+ uToken.getUserID());
                sdkListener.onSwitchResult(uToken.getUserID(), uToken.getUsername(), uToken.getToken(), uToken.isTouristAccount());
            }

            @Override
            public void onTouristBindResult(int code, UToken uToken) {
                Log.d("LoginPlatformActivity", "onTouristBindResult. uid:" + uToken.getUserID() + ";username:"+uToken.getUsername());
                // The game is always sent true here, whatever the code, and uToken must be
                // non-null or the log line throws.
                sdkListener.onTouristBindResult(true, uToken.getUserID(), uToken.getUsername(), uToken.getToken());
            }
        });

        Log.d("LoginPlatformActivity ->initSDK", "PeldaDexSDK end");
        Log.d("LoginPlatformActivity ->initSDK", "set setCanClickToSwitchAccount true");
        // Runs right after init is requested, before any login result; a later successful login
        // narrows it to tourist accounts only.
        PeldaDexPlatform.getInstance().setCanClickToSwitchAccount(true);

    }

    public static void lastLogin() {
        Log.d("LoginPlatformActivity ->bind account", "lastLogin");
        PeldaDexPlatform.getInstance().lastTimeLogin(mContext);
    }

    public static void login() {
        PeldaDexPlatform.getInstance().login(mContext);
    }

    /**
     * Starts a custom login with type "100" only if no login has succeeded yet in this process.
     */
    public static void loginTourist() {
        if (logined) {
            return;
        }
        Log.d("LoginPlatformActivity ->loginTourist", "loginTourist");
        PeldaDexPlatform.getInstance().loginCustom(mContext, "100");
    }

    public static void logout() {
        // The log shows whether the user plugin supports logout, but logout is called either way.
        Log.d("LoginPlatformActivity ->logout", "logout ret = " + PeldaDexUser.getInstance().isSupport("logout"));
        PeldaDexPlatform.getInstance().logout();
    }

    public static void openPrivacyDetails() {
        Log.d("LoginPlatformActivity ->show private", "openPrivate");
        PeldaDexPlatform.getInstance().openPrivacyDetails(mContext);
    }

    public static void openPrivate() {
        Log.d("LoginPlatformActivity ->show private", "openPrivate");
        PeldaDexPlatform.getInstance().openPrivacy(mContext, 1, false);
    }

    /**
     * Several arguments map to differently named fields: amount becomes the game order id, overstr
     * the pay notify URL and productExt the extension. price must parse as a double or
     * Double.parseDouble throws before anything is sent. Role level and coin count are fixed at 1.
     */
    public static void pay(String productId, String roleId, int productCount, String productName, String productDesc, String amount,
                           String overstr, String productExt, String roleName, String serverId, String serverName, String vip, String price,
                           String gamecurrency) {
        Log.d("PeldaDexSDK ->pay", productId);
        PayParams payParams = new PayParams();
        payParams.setBuyNum(productCount);
        payParams.setCoinNum(1);//在游戏中的虚拟货币，游戏CP自己定义，非必要
        payParams.setExtension(productExt);
        payParams.setPrice(Double.parseDouble(price));
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(roleId);
        payParams.setRoleLevel(1);
        payParams.setRoleName(roleName);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setVip(vip);
        payParams.setPayNotifyUrl(overstr);
        payParams.setGameOrderId(amount);
        payParams.setCurrencyType(gamecurrency);//非强制传递

        Log.d("PeldaDexSDK Pay Call", "****PayParams Print Begin****");
        Log.d("PeldaDexSDK Pay Call", "productId=" + payParams.getProductId());
        Log.d("PeldaDexSDK Pay Call", "productName=" + payParams.getProductName());
        Log.d("PeldaDexSDK Pay Call", "productDesc=" + payParams.getProductDesc());
        Log.d("PeldaDexSDK Pay Call", "buyNum=" + payParams.getBuyNum());
        Log.d("PeldaDexSDK Pay Call", "price=" + payParams.getPrice());
        Log.d("PeldaDexSDK Pay Call", "coinNum=" + payParams.getCoinNum());
        Log.d("PeldaDexSDK Pay Call", "serverId=" + payParams.getServerId());
        Log.d("PeldaDexSDK Pay Call", "serverName=" + payParams.getServerName());
        Log.d("PeldaDexSDK Pay Call", "roleId=" + payParams.getRoleId());
        Log.d("PeldaDexSDK Pay Call", "roleName=" + payParams.getRoleName());
        Log.d("PeldaDexSDK Pay Call", "roleLevel=" + payParams.getRoleLevel());
        Log.d("PeldaDexSDK Pay Call", "vip=" + payParams.getVip());
        Log.d("PeldaDexSDK Pay Call", "orderID=" + payParams.getOrderID());
        Log.d("PeldaDexSDK Pay Call", "extension=" + payParams.getExtension());
        Log.d("PeldaDexSDK Pay Call", "gameOrderId=" + payParams.getGameOrderId());
        Log.d("PeldaDexSDK Pay Call", "currencyType=" + payParams.getCurrencyType());
        Log.d("PeldaDexSDK Pay Call", "****PayParams Print End****");
        // Sent through the custom pay path with mode "1"; the outcome arrives in onPayResult.
        PeldaDexPlatform.getInstance().payCustom(mContext, payParams, "1");
    }

    /**
     * Uses the platform's plain pay call with fixed role name, server and vip values; the
     * extension is the current time in milliseconds, so repeated calls send different extensions.
     */
    public static void pay_old(String productId, String roleID, int buyNum, int price, String productName, String productDesc, String gameOrderId, String amount) {
        Log.d("LoginPlatformActivity ->pay", productId);
        PayParams payParams = new PayParams();
        payParams.setBuyNum(buyNum);
        payParams.setCoinNum(1);//在游戏中的虚拟货币，游戏CP自己定义，非必要
        payParams.setExtension(System.currentTimeMillis() + "");
        payParams.setPrice(price);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(roleID);
        payParams.setRoleLevel(1);
        payParams.setRoleName("soloarmax");
        payParams.setServerId("1");//非强制传递
        payParams.setServerName("server1");//非强制传递
        payParams.setVip("1");//非强制传递
        payParams.setPayNotifyUrl(amount);
        payParams.setGameOrderId(gameOrderId);//就是唯一的订单号

        PeldaDexPlatform.getInstance().pay(mContext, payParams);
    }

    /**
     * Only the data type and the timestamps vary; role, server and money values are fixed.
     * Timestamps are in seconds, so 12345678 ms becomes 12345.
     */
    public static void submitExtraData(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setMoneyNum(1);
        data.setRoleCreateTime(System.currentTimeMillis() / 1000);
        data.setRoleID("role_100");
        data.setRoleName("test_112");
        data.setRoleLevel("10");
        data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        data.setServerID(10);
        data.setServerName("server_10");
        PeldaDexPlatform.getInstance().submitExtraData(data);
    }

    public static void switchAccount() {
        Log.d("LoginPlatformActivity ->switchAccount", "switchAccount");
        PeldaDexPlatform.getInstance().switchAccount();
    }

    public static void userCenter() {
        Log.d("LoginPlatformActivity ->userCenter", "userCenter");
        PeldaDexPlatform.getInstance().openUserCenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees activity results before Unity's handler does.
        PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        JLibrary.InitEntry(mContext);
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String s) {
                // strOAID stays null until the helper invokes this callback.
                strOAID = s;
            }
        }).getDeviceIds(mContext);
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED){
            // Request code 1 is what onRequestPermissionsResult checks to run GenPhoneId later.
            ActivityCompat.requestPermissions(LoginPlatformActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            Log.d("LoginPlatformActivity", "requestPermissions READ_PHONE_STATE.");
        }else{
            GenPhoneId();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("LoginPlatformActivity", "onDestroy");
        PeldaDexSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Until initSDK has stored a listener, every key is consumed and nothing is forwarded.
        if (null == sdkListener) {
            return true;
        }
        Log.d("LoginPlatformActivity", "OnKeyDown:" + keyCode);
        // Back is always consumed and routed to the SDK's exit flow instead of closing the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {

        Log.d("LoginPlatformActivity", "onNewIntent");
        PeldaDexSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Log.d("LoginPlatformActivity", "onPause");
        PeldaDexSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.d("LoginPlatformActivity", "onRequestPermissionsResult requestCode =" + requestCode+" permissions ="+Arrays.toString(permissions));
        // The SDK receives every permission result, not only request 1.
        PeldaDexSDK.getInstance().onRequestPermissionResult(requestCode, permissions,grantResults);
        if(requestCode == 1){
            // Runs whether or not the permission was granted; GenPhoneId checks again, so a denial
            // just leaves IMEI and SIM serial null.
            GenPhoneId();
        }
    }

    @Override
    public void onRestart() {
        Log.d("LoginPlatformActivity", "onReStart");
        PeldaDexSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d("LoginPlatformActivity", "onResume");
        PeldaDexSDK.getInstance().onResume();
        super.onResume();
    }
    @Override
    public void onStart() {
        Log.d("LoginPlatformActivity", "onStart");
        PeldaDexSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("LoginPlatformActivity", "onStop");
        PeldaDexSDK.getInstance().onStop();
        super.onStop();
    }

    /**
     * At most one dialog exists at a time; non-null means one is showing or has not been hidden
     * yet.
     */
    private ProgressDialog loadingDialog = null;

    private void showProgressDialog(Activity activity, String message) {
        // A second show while one is open is ignored, so its message is not replaced.
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(message);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        loadingDialog.show();
    }

    private void hideProgressDialog(Activity activity) {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        // Reset to null so the next showProgressDialog call can create a fresh dialog.
        loadingDialog = null;
    }
}
