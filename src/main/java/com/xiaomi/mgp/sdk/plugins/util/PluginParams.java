/*
 * Builds the SDK's pay, login and share plugin registries from a JSON config. For each kind, a
 * config entry whose numeric "code" appears in the matching comma-separated SDK parameter
 * (PAY_TYPES, LOGIN_TYPES, SHARE_TYPES) has its "name" class loaded by name and created
 * reflectively, then stored under that code. All the work happens in the constructor, and other
 * code later reads the three maps through the getters. If LOGIN_TYPES or PAY_TYPES yields no
 * entries, a toast is shown and nothing loads. A missing SHARE_TYPES only logs, and pay and login
 * plugins are already loaded by then.
 */
package com.xiaomi.mgp.sdk.plugins.util;

import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.IPayment;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginParams {
	/**
	 * Registries keyed by the config's plugin code. They stay empty until the constructor fills
	 * them, and they stay partly filled if the constructor stops early.
	 */
	private Map<Integer, IPayment> payPlugins = new HashMap<Integer, IPayment>();
	private Map<Integer, ILoginUser> userPlugins = new HashMap<Integer, ILoginUser>();
	private Map<Integer, MiGameShare> sharePlugins = new HashMap<Integer, MiGameShare>();

	/**
	 * Plugins load in this order: pay, then login, then share. A caught JSON, class-lookup or
	 * instantiation exception is printed and ends the constructor, so the maps keep only what was
	 * put before it. The config must hold "payPlugin" and "loginPlugin" arrays, and "sharePlugin"
	 * is read only when share types are set.
	 */
	public PluginParams(JSONObject pluginsConfig) {
		try {
			List<String> channels = null;
			String loginTypesParams = MiGameSdk.getInstance().getParams().getString("LOGIN_TYPES");
			if (null != loginTypesParams) {
				// split drops trailing empty strings, so a value of just "," gives an empty list
				// and reaches the toast below, while "4,5" gives ["4","5"].
				channels = new ArrayList<String>(Arrays.asList(loginTypesParams.split(",")));
			}
			if (null == channels || channels.size() == 0) {
				Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：LOGIN_TYPES", Toast.LENGTH_LONG).show();
				return;
			}
			List<String> paychannels = null;
			String paychannelsParams = MiGameSdk.getInstance().getParams().getString("PAY_TYPES");
			if (null != paychannelsParams) {
				paychannels = new ArrayList<String>(Arrays.asList(paychannelsParams.split(",")));
			}
			if (null == paychannels || paychannels.size() == 0) {
				Toast.makeText(MiGameSdk.getInstance().getContext(), "请检查配置：PAY_TYPES", Toast.LENGTH_LONG).show();
				return;
			}
			JSONArray payPlugins = pluginsConfig.getJSONArray("payPlugin");
			JSONArray loginPlugins = pluginsConfig.getJSONArray("loginPlugin");

			for (int i = 0; i < payPlugins.length(); i++) {
				JSONObject plugin = payPlugins.getJSONObject(i);
				int payType = plugin.getInt("code");
				// Codes are matched as exact strings: code 4 becomes "4" and matches the "4" in
				// "4,5". A code that is not in PAY_TYPES is skipped before its class is looked up.
				if (paychannels.contains("" + payType)) {
					String cls = plugin.getString("name");
					Class<?> name = Class.forName(cls);
					// Uses the no-argument constructor. A second config entry with the same code
					// replaces the earlier instance.
					this.payPlugins.put(payType, (IPayment) name.newInstance());
				}
			}
			for (int i = 0; i < loginPlugins.length(); i++) {
				JSONObject plugin = loginPlugins.getJSONObject(i);
				int loginType = plugin.getInt("code");
				if (channels.contains("" + loginType)) {
					String cls = plugin.getString("name");
					Class<?> name = Class.forName(cls);
					this.userPlugins.put(loginType, (ILoginUser) name.newInstance());
				}
			}
			// load share plugins
			List<String> shareTypes = null;
			String shareTypesParams = MiGameSdk.getInstance().getParams().getString("SHARE_TYPES");
			// Share plugins are optional. Without SHARE_TYPES the constructor returns here with
			// the pay and login maps filled and the share map empty.
			if (null == shareTypesParams || shareTypesParams.split(",").length == 0) {
				Log.e("MiGameSDK", "Attention:please config shareTypes if you need");
				return;
			} else {
				shareTypes = new ArrayList<String>(Arrays.asList(shareTypesParams.split(",")));
			}
			JSONArray shareplugins = pluginsConfig.getJSONArray("sharePlugin");
			for (int i = 0; i < shareplugins.length(); i++) {
				JSONObject plugin = shareplugins.getJSONObject(i);
				int shareType = plugin.getInt("code");
				if (shareTypes.contains("" + shareType)) {
					String cls = plugin.getString("name");
					Class<?> name = Class.forName(cls);
					this.sharePlugins.put(shareType, (MiGameShare) name.newInstance());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The getters return the live maps, so every caller, such as the presenters, shares the same
	 * plugin instances.
	 */
	public Map<Integer, IPayment> getPayPlugins() {
		return payPlugins;
	}

	public Map<Integer, MiGameShare> getSharePlugins() {
		return sharePlugins;
	}

	public Map<Integer, ILoginUser> getUserPlugins() {
		return userPlugins;
	}

}
