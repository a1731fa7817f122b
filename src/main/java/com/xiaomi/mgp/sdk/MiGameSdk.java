/*
 * Holds the SDK's shared state (the current activity, the config params loaded from assets and the
 * plugin params) and fans events out to registered listeners. Result methods for init, login,
 * logout, pay, share, product query and visitor bind and login are posted to the main-thread
 * handler, as are external-activity events; each is then delivered to every listener in
 * registration order. Lifecycle calls such as onResume run synchronously on the caller's thread.
 * params stays null until init or setParams runs, and the getters that read it dereference it, so
 * one of those must come first.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;
import com.xiaomi.mgp.sdk.plugins.util.PluginParams;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiGameSdk {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static MiGameSdk instance;
    private SDKParams params;
    private PluginParams pluginParams;
    private Activity context;
    private Context application;

    /**
     * Copy-on-write lists let a listener be added while another thread is looping over the list
     * for a broadcast, without a ConcurrentModificationException. Each broadcast sees the list as
     * it was when its loop began.
     */
    private List<MiGameSdkListener> sdkListeners = new CopyOnWriteArrayList<MiGameSdkListener>();
    private List<MiGameActivityListener> activityListeners = new CopyOnWriteArrayList<MiGameActivityListener>();
    /**
     * Built with the SDK and added to activityListeners by init, so lifecycle and activity-result
     * calls reach the user, pay and share proxies.
     */
    private OSDKActivityListener osdkActivityListener = new OSDKActivityListener();

    private List<OnExternalsListener> externalsListeners = new CopyOnWriteArrayList<OnExternalsListener>();

    /**
     * Bound to the main looper in the constructor; runOnMainThread posts to it.
     */
    private Handler handler;

    private MiGameSdk() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static MiGameSdk getInstance() {
        if (instance == null) {
            instance = new MiGameSdk();
        }
        return instance;
    }

    public void init(final Activity activity) {
        this.context = activity;
        // application starts as the same activity; setApplication can later swap in another
        // Context.
        this.application = activity;
        // Both files are read from the app's assets, and the loaded SDK params replace whatever
        // setParams stored earlier.
        this.params = new SDKParams(PropertiesUtils.obtainAssetsConfigs(activity, "mi_osdk_configs.properties"));
        this.pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(activity, "osdk_plugins.json"));

        //默认activity生命周期监听
        MiGameSdk.getInstance().getActivityListeners().add(osdkActivityListener);
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    public String getGooglePayPublicKey() {
        // Each config getter returns null when its key is absent from the loaded properties, and
        // throws NullPointerException if params was never set.
        return params.getString("googlePay_publicKey");
    }

    public String getMiPassportAppId() {
        return params.getString("mipassport_appId");
    }

    public String getMiPassporRedirectUrl() {
        return params.getString("mipassport_redirectUrl");
    }

    public String getFacebookApplicationId() {
        return params.getString("facebook_applicationId");
    }

    public String getFacebookProtocolScheme() {
        return params.getString("facebook_scheme");
    }

    public String getGoogleClientID() {
        return params.getString("google_clientID");
    }

    public void setPluginParams(PluginParams pluginParams) {
        this.pluginParams = pluginParams;
    }


    public String getMiPayPrivateKey() {
        return params.getString("mipay_privateKey");
    }

    public String getMiPayPublicKey() {
        return params.getString("mipay_publicKey");
    }


    public void setApplication(Context application) {
        this.application = application;
    }

    public SDKParams getParams() {
        return params;
    }


    public PluginParams getPluginParams() {
        return pluginParams;
    }


    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }


    public Context getApplication() {
        return application;
    }


    public void runOnMainThread(Runnable runnable) {
        // handler is set in the constructor, so the post branch is the one taken. Posting queues
        // the runnable even when the caller is already on the main thread, so callbacks never run
        // inside the caller's stack.
        if (handler != null) {
            handler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public String getServerPublicKey() {
        return params.getString("SERVER_PUBLIC_KEY");
    }

    public String getServerBaseUrl() {
        // Read by MiGamePlatform.init to set the base URL for the API paths.
        return this.getParams().getString("SDK_SERVER_BASEURL");
    }


    public String getClientPrivateKey() {
        return params.getString("CLIENT_PRIVATE_KEY");
    }

    /**
     * Forwarding runs synchronously, in registration order; the null checks guard against
     * setActivityListeners(null).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onCreate() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onCreate();
            }
        }
    }

    public void onDestroy() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onDestroy();
            }
        }
    }

    public void onPause() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onPause();
            }
        }
    }

    public void onResume() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onSaveInstanceState(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onStart();
            }
        }
    }

    public void onStop() {
        if (activityListeners != null) {
            for (MiGameActivityListener listener : activityListeners) {
                listener.onStop();
            }
        }
    }

    public void setSdkListener(MiGameSdkListener listener) {
        // Ignores null, and ignores a listener already in the list (compared with equals).
        if (!sdkListeners.contains(listener) && listener != null) {
            sdkListeners.add(listener);
        }
    }

    public void onInitCompletedResult(final int code, final String message) {
        // The loop runs on the main thread only after posting, so listeners added before the
        // runnable executes are notified too.
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onInitCompleted(code, message);
                }
            }
        });
    }

    public void onShareResult(final int code, final String message) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onShareCompleted(code, message);
                }
            }
        });
    }


    public void onLoginCompletedResult(final int code, final MiGameUser miGameUser) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onLoginCompleted(code, miGameUser);
                }
            }
        });

    }

    public void onVisitorLoginCallback(final boolean isTheSame, final OnVisitorLoginCallback loginCallback) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onVisitorTriggerLoginCompleted(isTheSame, loginCallback);
                }
            }
        });

    }

    public void onVisitorBindCallback(final int code, final MiGameUser miGameUser, final OnVisitorBindCallback bindCallback) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onVisitorTriggerBindCompleted(code, miGameUser, bindCallback);
                }
            }
        });
    }

    public void onQueryProductsResult(final int code, final Map<String, MiGameProduct> products) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onQueryProductsCompleted(code, products);
                }
            }
        });

    }

    public void onPayCompletedResult(final int code, final String message, final MiGamePurchase miGamePurchase) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onPayCompleted(code, message, miGamePurchase);
                }
            }
        });
    }

    public void onLogoutCompletedResult(final int code, final String msg) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (MiGameSdkListener l : sdkListeners) {
                    l.onLogoutCompleted(code, msg);
                }
            }
        });
    }

    public List<String> getLoginTypes() {
        // LOGIN_TYPES is a comma-separated list: "a,b" gives ["a", "b"]. split keeps spaces, so
        // "a, b" yields " b". The key must be present, otherwise split is called on null. A fresh
        // ArrayList is returned, so callers may change it.
        String types = MiGameSdk.getInstance().getParams().getString("LOGIN_TYPES");
        return new ArrayList<>(Arrays.asList(types.split(",")));
    }

    public List<String> getPayTypes() {
        // Parses PAY_TYPES the same way as getLoginTypes.
        String types = MiGameSdk.getInstance().getParams().getString("PAY_TYPES");
        return new ArrayList<>(Arrays.asList(types.split(",")));
    }

    public void setActivityListeners(List<MiGameActivityListener> activityListeners) {
        // Replaces the list used by the lifecycle methods, which drops the default listener added
        // by init unless the new list contains it.
        this.activityListeners = activityListeners;
    }

    public List<MiGameActivityListener> getActivityListeners() {
        return activityListeners;
    }


    public List<OnExternalsListener> getExternalsListeners() {
        return externalsListeners;
    }

    public void setExternalsListeners(List<OnExternalsListener> externalsListeners) {
        // The replacement list is iterated on the main thread during external-event broadcasts.
        this.externalsListeners = externalsListeners;
    }

    public void onExternalActivityCreate(final Activity activity) {
        // Logs on the calling thread, then posts the fan-out to every external listener.
        Log.d("MiGameSDK", "onExternalActivityCreate");
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnExternalsListener l : externalsListeners) {
                    l.onExternalActivityCreate(activity);
                }
            }
        });
    }

    public void onExternalActivityNewIntent(final Activity activity, final Intent intent) {
        Log.d("MiGameSDK", "onExternalActivityNewIntent");
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnExternalsListener l : externalsListeners) {
                    l.onExternalActivityNewIntent(activity, intent);
                }
            }
        });
    }

    public void onExternalCallback(final Activity activity, final Bundle bundle) {
        Log.d("MiGameSDK", "onExternalCallback");
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnExternalsListener l : externalsListeners) {
                    l.onExternalCallback(activity, bundle);
                }
            }
        });
    }

}
