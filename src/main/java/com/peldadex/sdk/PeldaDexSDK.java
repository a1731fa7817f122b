/*
 * Holds the framework's shared state in one lazily made instance: the Activity and config from
 * init, the game's listener, the logged-in UToken and a flag telling whether the next login is an
 * account switch. Game calls arrive through PeldaDexPlatform, and plug-in results come back
 * through onResult and onLoginResult. Server work goes through post, which runs on a background
 * thread and answers on the main thread, where each callback turns the server's state into a
 * listener call. init must run first, since nearly every method reads the context, config or
 * listener it sets.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's core: config from assets, the game's listener, the plug-ins' results, the
 * framework's server and the Activity's lifecycle.
 */
public class PeldaDexSDK {

	/**
	 * TAG also names the SharedPreferences file that keeps the last login kind and the privacy
	 * answer.
	 */
	private static final String TAG = "PeldaDexSDK";
	private static final String CONFIG_FILE = "peldadex_config.properties";
	private static final String LAST_LOGIN = "last_login";
	private static final String PRIVACY = "privacy_agreed";
	private static PeldaDexSDK instance;

	private Activity context;
	private Application application;
	private SDKParams sdkParams;
	private PeldaDexInitListener listener;
	private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private UToken uToken;
	/**
	 * Set by PeldaDexUser before a switch or user-center call; the next successful login clears it
	 * and reports onSwitchAccount instead of a plain login, and codes 0 and 5 or a refused verify
	 * clear it too.
	 */
	private boolean switching;

	public interface ServerCallback {
		void onResponse(int state, JSONObject data);
	}

	public static PeldaDexSDK getInstance() {
		if (instance == null) {
			instance = new PeldaDexSDK();
		}
		return instance;
	}

	/**
	 * Order matters: config and context must be set before the plug-ins are created, because both
	 * plug-in init methods call newPlugin, which reads the class name from sdkParams and passes
	 * context to the constructor.
	 */
	public void init(Activity context, PeldaDexInitListener listener) {
		this.context = context;
		this.application = context.getApplication();
		this.listener = listener;
		this.sdkParams = new SDKParams(PropertiesUtils.obtainAssetsConfigs(context, CONFIG_FILE));
		PeldaDexUser.getInstance().init();
		PeldaDexPay.getInstance().init();
	}

	/**
	 * Creates the plug-in whose class the config names under the key, with the Activity.
	 */
	public Object newPlugin(String key) {
		String name = sdkParams.getString(key);
		try {
			// The class needs a public constructor taking one Activity; a missing key, an unknown
			// class, a missing constructor or a throwing constructor all land in the catch, so
			// callers get null and treat the plug-in as absent.
			return Class.forName(name).getConstructor(Activity.class).newInstance(context);
		} catch (Exception e) {
			Log.e(TAG, "plugin " + key + " (" + name + ") can't be created: " + e);
			return null;
		}
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public int getAppID() {
		return sdkParams.getInt("PeldaDex_AppID");
	}

	public int getCurrChannel() {
		return sdkParams.getInt("PeldaDex_Channel");
	}

	public int getSubChannel() {
		return sdkParams.getInt("PeldaDex_SubChannel");
	}

	public String getDeviceID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void setSwitching(boolean switching) {
		this.switching = switching;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		// Registering the same adapter twice keeps one entry, since contains compares with equals;
		// this class has no way to remove an adapter.
		if (!activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}

	/**
	 * Always posts, even from the main thread, so the runnable runs after the current work
	 * finishes rather than at once.
	 */
	public void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * A plug-in's result: 1 init, 5 login failure, 10/11/33/34/35 pay, the rest as they are; 0 (no
	 * network) ends a pending switch without a login.
	 */
	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		// Example: a plug-in reporting 33 reaches onPayResult, while an unlisted code such as 2
		// goes to onResult unchanged.
		switch (code) {
			case 0:
				switching = false;
				listener.onResult(code, msg);
				break;
			case 1:
				listener.onInitResult(code, msg);
				break;
			case 5:
				switching = false;
				listener.onLoginResult(code, null);
				break;
			case 10:
			case 11:
			case 33:
			case 34:
			case 35:
				listener.onPayResult(code, msg);
				break;
			default:
				listener.onResult(code, msg);
		}
	}

	/**
	 * The channel's login ({"sid","token"}), verified by the framework's server.
	 */
	public void onLoginResult(String result) {
		// The result is passed unchanged as the extension field; post then adds appID, channelID
		// and deviceID to this same map.
		Map<String, String> params = new HashMap<>();
		params.put("extension", result);
		post("user/verify", params, (state, data) -> {
			if (state == 1) {
				// Only a verified login is remembered, so lastTimeLogin replays the channel login
				// next time.
				remember("channel");
				onLoginSuccess(new UToken(state, data));
			} else {
				switching = false;
				// Covers both a server refusal and state -1 from an unreachable server; the game
				// gets no token.
				listener.onLoginResult(5, null);
			}
		});
	}

	/**
	 * A tourist login with this device's id on the framework's server; a refusal carries the
	 * server's code (18: tourist login switched off).
	 */
	public void touristLogin() {
		post("user/tourist", new HashMap<String, String>(), (state, data) -> {
			if (state == 1) {
				remember("tourist");
				onLoginSuccess(new UToken(state, data));
			} else {
				// The token carries only the server's state, so the game can read the reason
				// through getCode, for example -1 when the server couldn't be reached.
				listener.onLoginResult(5, new UToken(state, null));
			}
		});
	}

	/**
	 * Repeats this device's last successful login, tourist or channel; with none the game hears
	 * onFirstTouristLogin.
	 */
	public void lastTimeLogin() {
		String last = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE).getString(LAST_LOGIN, null);
		if ("tourist".equals(last)) {
			touristLogin();
		} else if ("channel".equals(last)) {
			PeldaDexUser.getInstance().login();
		} else {
			listener.onFirstTouristLogin();
		}
	}

	/**
	 * Binds the logged-in tourist to an account name on the server; a refusal comes back as a
	 * failed login with the server's code (19, 1000, 1001, 1002).
	 */
	public void bindTourist(String account) {
		Map<String, String> params = new HashMap<>();
		params.put("account", account);
		// Without a logged-in token, only the account name and the common fields are sent.
		if (uToken != null) {
			params.put("userID", uToken.getUserID());
			params.put("token", uToken.getToken());
		}
		post("user/bind", params, (state, data) -> {
			if (state == 1) {
				// A successful bind replaces the held token, so later pay orders use the bound
				// user's id.
				uToken = new UToken(state, data);
				listener.onTouristBindResult(state, uToken);
			} else {
				listener.onLoginResult(5, new UToken(state, null));
			}
		});
	}

	/**
	 * The order id comes from the framework's server, then the channel's pay plug-in pays; a
	 * refused order is a failed payment (11).
	 */
	public void pay(final PayParams payParams, String payType) {
		Map<String, String> params = new HashMap<>();
		params.put("payType", payType);
		params.put("productId", payParams.getProductId());
		params.put("price", String.valueOf(payParams.getPrice()));
		params.put("buyNum", String.valueOf(payParams.getBuyNum()));
		params.put("gameOrderId", payParams.getGameOrderId());
		// Without a login an empty userID is sent rather than leaving the field out.
		params.put("userID", uToken == null ? "" : uToken.getUserID());
		post("pay/order", params, (state, data) -> {
			if (state == 1) {
				// The plug-in runs only after this id is set on the same object it receives.
				payParams.setOrderID(data.optString("orderID"));
				PeldaDexPay.getInstance().pay(payParams);
			} else {
				onResult(11, "order failed. code:" + state);
			}
		});
	}

	/**
	 * The server catalogue's products among the ids (1015), or 1016 when it has none of them or
	 * can't be asked.
	 */
	public void fetchProducts(List<String> productIds) {
		Map<String, String> params = new HashMap<>();
		// Ids are joined with commas, so ["gem1","gem2"] becomes "gem1,gem2"; an empty list sends
		// an empty string.
		params.put("ids", TextUtils.join(",", productIds));
		post("product/list", params, (state, data) -> {
			// LinkedHashMap keeps the server's order; a repeated id keeps its first position but
			// takes the later entry's values.
			Map<String, PeldaDexProduct> products = new LinkedHashMap<>();
			// A failed or unreachable request leaves list null, so the loop doesn't run and the
			// game gets 1016 with an empty map.
			JSONArray list = state == 1 ? data.optJSONArray("products") : null;
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject p = list.optJSONObject(i);
				products.put(p.optString("id"), new PeldaDexProduct(p.optString("id"), p.optString("title"),
						p.optString("currency"), p.optDouble("price")));
			}
			listener.onFetchProductsResult(products.isEmpty() ? 1016 : 1015, products);
		});
	}

	/**
	 * The privacy agreement: 1018 when this device agreed before and the dialog isn't forced, else
	 * the dialog: agree 1017, disagree 1019 (the answer is kept).
	 */
	public void openPrivacy(Activity activity, int type, boolean force) {
		final SharedPreferences prefs = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		// Disagreeing stores false, so the dialog comes back on the next call even without force.
		if (!force && prefs.getBoolean(PRIVACY, false)) {
			listener.onPrivacyResult(1018, "privacy agreed before");
			return;
		}
		// Not cancelable, so back or an outside touch doesn't close it and the result comes only
		// from one of the two buttons.
		new AlertDialog.Builder(activity).setTitle(ResourceHelper.getString(activity, "peldadex_privacy_title"))
				.setMessage(ResourceHelper.getString(activity, "peldadex_privacy_summary")).setCancelable(false)
				.setPositiveButton(ResourceHelper.getString(activity, "peldadex_privacy_agree"), (d, w) -> {
					prefs.edit().putBoolean(PRIVACY, true).apply();
					listener.onPrivacyResult(1017, "privacy agreed");
				})
				.setNegativeButton(ResourceHelper.getString(activity, "peldadex_privacy_disagree"), (d, w) -> {
					prefs.edit().putBoolean(PRIVACY, false).apply();
					listener.onPrivacyResult(1019, "privacy disagreed");
				}).show();
	}

	/**
	 * The agreement's full text.
	 */
	public void openPrivacyDetails(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(ResourceHelper.getString(activity, "peldadex_privacy_title"))
				.setMessage(ResourceHelper.getString(activity, "peldadex_privacy_details"))
				.setPositiveButton(ResourceHelper.getString(activity, "peldadex_privacy_close"), null).show();
	}

	private void remember(String login) {
		context.getSharedPreferences(TAG, Activity.MODE_PRIVATE).edit().putString(LAST_LOGIN, login).apply();
	}

	private void onLoginSuccess(UToken token) {
		uToken = token;
		// The first success consumes a pending switch, so one switch never produces two
		// onSwitchAccount calls.
		if (switching) {
			switching = false;
			listener.onSwitchAccount(token);
		} else {
			listener.onLoginResult(4, token);
		}
	}

	public void logout() {
		uToken = null;
		listener.onLogout(8, "logout");
	}

	/**
	 * Posts the form to the framework's server off the main thread; the answer's state and data
	 * come back on the main thread (state -1 when the server can't be reached).
	 */
	public void post(final String path, final Map<String, String> params, final ServerCallback callback) {
		// The common fields are added to the caller's own map, overwriting any keys of the same
		// name it had.
		params.put("appID", String.valueOf(getAppID()));
		params.put("channelID", String.valueOf(getCurrChannel()));
		params.put("deviceID", getDeviceID());
		// The path is appended directly, so the configured base must already end with a slash for
		// paths like user/verify.
		final String url = sdkParams.getString("PeldaDex_ServerURL") + path;
		new Thread(() -> {
			int state = -1;
			JSONObject data = null;
			try {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Keys go raw and values are URL-encoded as UTF-8, so {"account":"a b"}
					// becomes account=a+b; a null value is sent as the text null.
					body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Each limit is five seconds; reaching either throws, and the answer becomes state
				// -1.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				// An HTTP error status makes getInputStream throw, which also ends in state -1
				// with null data.
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						answer.write(buf, 0, n);
					}
				}
				JSONObject json = new JSONObject(answer.toString("UTF-8"));
				// A body without an integer state throws here, so it too is reported as -1; data
				// can be null even with state 1 when the object is absent.
				state = json.getInt("state");
				data = json.optJSONObject("data");
			} catch (Exception e) {
				Log.e(TAG, "server " + path + " failed: " + e);
			}
			final int s = state;
			final JSONObject d = data;
			// Copied into finals for the lambda; the callback always runs on the main thread, even
			// after a failure.
			runOnMainThread(() -> callback.onResponse(s, d));
		}).start();
	}

	/**
	 * Each forwarding method reaches every registered adapter in registration order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	public void onNewIntent(Intent intent) {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onNewIntent(intent);
		}
	}

	public void onStart() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onStart();
		}
	}

	public void onRestart() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onRestart();
		}
	}

	public void onResume() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onResume();
		}
	}

	public void onPause() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onPause();
		}
	}

	public void onStop() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onStop();
		}
	}

	public void onDestroy() {
		for (ActivityCallbackAdapter c : activityCallbacks) {
			c.onDestroy();
		}
		// Unlike the other listener calls, this one tolerates a destroy before init.
		if (listener != null) {
			listener.onDestroy();
		}
	}
}
