/*
 * Public entry point a game calls into. It wires the game's MiGameListener to the SDK's internal
 * callback list, then sets up configuration, plugins, URLs and the database in a fixed order.
 * After that it forwards login, logout, payment, product query and share requests to the user, pay
 * and share proxies. Results never come back from these methods directly: they arrive later
 * through the MiGameSdk result methods, which post to the main thread and reach the game's
 * listener through the adapter registered in init. init must run first, because every other call
 * reads the activity and parameters it stores in MiGameSdk.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareProxy;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;
import java.util.Map;

public class MiGamePlatform {

    static MiGamePlatform mInstance;

    public static MiGamePlatform getInstance() {
        if (mInstance == null) {
            // The second check inside the lock covers a thread that passed the first check while
            // another thread was creating the instance.
            synchronized (MiGamePlatform.class) {
                if (mInstance == null) {
                    mInstance = new MiGamePlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, MiGameListener listener) {
        //设置回调
        if (listener == null) {
            // Without a listener no result could be delivered, so init stops here and none of the
            // setup below runs.
            Log.e("MiGameSDK", "init params [MiGameListener] is null,please check");
            return;
        }
        // Each adapter method passes its arguments unchanged to the matching method of the game's
        // listener, so the SDK can notify MiGameSdkListener instances while the game only
        // implements MiGameListener. It is registered before MiGameSdk.init so that the init
        // result sent at the end of this method reaches the game.
        MiGameSdk.getInstance().setSdkListener(new MiGameSdkListener() {
            @Override
            public void onInitCompleted(int code, String message) {
                listener.onInitResult(code, message);
            }

            @Override
            public void onLoginCompleted(int code, MiGameUser miGameUser) {
                listener.onLoginResult(code, miGameUser);
            }

            @Override
            public void onLogoutCompleted(int code, String extra) {
                listener.onLogoutResult(code, extra);
            }

            @Override
            public void onQueryProductsCompleted(int code, Map<String, MiGameProduct> map) {
                listener.onQueryProductsResult(code, map);
            }

            @Override
            public void onPayCompleted(int code, String message,
                                       MiGamePurchase miGamePurchase) {
                listener.onPayResult(code, message, miGamePurchase);
            }

            @Override
            public void onShareCompleted(int code, String message) {
                listener.onShareResult(code, message);
            }

            @Override
            public void onVisitorTriggerBindCompleted(int code, MiGameUser miGameUser, OnVisitorBindCallback callback) {
                listener.onVisitorBindCallback(code, miGameUser, callback);
            }

            @Override
            public void onVisitorTriggerLoginCompleted(boolean isTheSame, OnVisitorLoginCallback callback) {
                listener.onVisitorLoginCallback(isTheSame, callback);
            }
        });

        // This must come before the steps below: it stores the activity and loads the SDK params
        // and plugin params from the assets, which getServerBaseUrl, getParams and getContext then
        // read.
        MiGameSdk.getInstance().init(activity);
        /**
         * 初始化插件参数
         */
        PluginsUtil.init(MiGameSdk.getInstance().getContext());
        //初始化接口url
        UrlPath.getInstance().setBaseUrl(MiGameSdk.getInstance().getServerBaseUrl());
        //初始化数据库
        DBManagerOperation.init(activity.getApplicationContext());
        //初始化登录插件
        UserProxy.getInstance().initLoginUsers(MiGameSdk.getInstance().getContext(), MiGameSdk.getInstance().getParams());
        //初始化支付插件
        PayProxy.getInstance().initPayments(MiGameSdk.getInstance().getContext(), MiGameSdk.getInstance().getParams());
        //初始化分享插件
        MiGameShareProxy.getInstance().init(MiGameSdk.getInstance().getContext());

        // Sent only after every setup step above has returned; delivery is posted to the main
        // thread, so the game's onInitResult runs after init itself returns.
        MiGameSdk.getInstance().onInitCompletedResult(51810, "init success");
    }

    /**
     * 登录（默认行为）
     */
    public void login() {
        // Uses the activity stored by init, so init must have run first.
        UserProxy.getInstance().login(MiGameSdk.getInstance().getContext(), true);
    }

    /**
     * 自定义登录（type）
     */
    public void loginCustom(int type) {
        UserProxy.getInstance().defaultLogin(type);
    }

    /**
     * 游客登录
     */
    public void loginVisitor() {
        final int GUEST_TYPE = 100;
        // Guest login takes the same path as loginCustom, only with the fixed type 100.
        UserProxy.getInstance().defaultLogin(GUEST_TYPE);
    }

    /**
     * 账号切换
     */
    public void switchUser() {
        UserProxy.getInstance().switchUser();
    }

    /**
     * 绑定游客
     */
    public void bindVisitor() {
        UserProxy.getInstance().bindVisitor(MiGameSdk.getInstance().getContext(), true);
    }

    /**
     * 登出（默认行为）
     */
    public void logout(final Activity context, boolean hasDialog) {
        // A null activity only logs; no logout result reaches the listener in this case.
        if (context == null) {
            Log.e("MiGameSDK", "please check your params for [logout]");
            return;
        }
        // With hasDialog, user data is cleared only when the confirm button is pressed; cancel
        // leaves the data in place and reports code 51012 instead of 51011.
        if (hasDialog) {
            // The dialog is built on the given activity. Its texts are looked up by resource name
            // in the application.
            new AlertDialog.Builder(context)
                    .setTitle(ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_user_quit_title"))
                    .setPositiveButton(ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_user_quit_confirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logout(context);
                        }
                    }).setNegativeButton(ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_user_quit_cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MiGameSdk.getInstance().onLogoutCompletedResult(51012, "SDK user cancel logout");
                }
            }).show();
        } else {
            logout(context);
        }
    }

    /**
     * Clears the stored user data first and then reports 51011, so by the time the game hears of
     * the logout the data is already gone.
     */
    private void logout(Activity context) {
        if (context == null) {
            Log.e("MiGameSDK", "please check your params for [logout]");
            return;
        }
        UserDataManager.getInstance().clearUserData();
        MiGameSdk.getInstance().onLogoutCompletedResult(51011, "SDK user logout");
    }


    /**
     * 打开用户中心
     */
    public void openUserCenter() {
        UserProxy.getInstance().openCenter();
    }

    /**
     * 支付（默认支付行为）
     */
    public void pay(MiGameOrder order) {
        // The order goes to the pay proxy together with the activity saved by init; the outcome
        // arrives through onPayResult.
        PayProxy.getInstance().pay(MiGameSdk.getInstance().getContext(), order);
    }

    public void queryProducts(List<String> pids) {
        // Results come back through onQueryProductsResult as a map keyed by string.
        PayProxy.getInstance().queryProducts(pids);
    }

    public void share(MiGameShareParams shareParams) {
        // 1009 is passed to the share proxy as a fixed argument; the outcome arrives through
        // onShareResult.
        MiGameShareProxy.getInstance().share(MiGameSdk.getInstance().getContext(), 1009, shareParams);
    }

}
