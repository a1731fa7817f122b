/*
 * Wraps the Xiaomi game center SDK for the PeldaDex layer through a singleton that holds a login
 * state, app credentials read from SDKParams, and a product table parsed from an asset XML file.
 * login and acquireAccountMessage first run initialization when the state is below StateInited,
 * then call miLogin and pass the uid and session on as JSON. pay needs a logged-in state and a
 * network, builds a MiBuyInfo either from the product table (fixed-pay mode) or from the price,
 * and attaches role data. miUniPay then reads extra fields from the extension JSON and maps Xiaomi
 * pay codes to PeldaDexSDK result codes. The product table is filled only by loadGoods, which
 * initOnCreate calls, so fixed-pay lookups find nothing until initOnCreate has run.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.mi.GoodInfo;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.xiaomi.mgp.sdk.SDKParams;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 小米游戏SDK相关的实现类
 */
public class XMSDK {

	public final static String TAG = "PeldaDexSDK";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static XMSDK instance;

	/**
	 * isInited and isLogined compare ordinals, so these constants must stay in ascending order of
	 * progress; reordering them changes both checks.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	private SDKState state = SDKState.StateDefault;

	private String appID;
	private String appKey;
	/**
	 * 是否启用计费点模式
	 */
	private boolean fixedPay = false;
	/**
	 * Keyed by the game's product ID; filled by loadGoods and read through getGoodInfo only when
	 * fixedPay is set.
	 */
	private Map<String, GoodInfo> goods = new HashMap<String, GoodInfo>();

	private XMSDK() {
	}

	public static XMSDK getInstance() {
		if (instance == null) {
			instance = new XMSDK();
		}
		return instance;
	}

	/**
	 * Reads the Xiaomi app ID, app key and fixed-pay flag from the keys MiAppID, MiAppKey and
	 * MiFixedPay.
	 */
	private void parseSDKParams(SDKParams params) {
		this.appID = params.getString("MiAppID");
		this.appKey = params.getString("MiAppKey");
		this.fixedPay = params.getBoolean("MiFixedPay");
	}

	public void initSDK(Application context, SDKParams params) {
		Log.d(TAG, "init sdk begin.");
		parseSDKParams(params);
		initSDK(context);
	}

	private void initSDK(Application context) {
		// A call made while another initialization is in progress returns at once instead of
		// calling Init a second time.
		if (this.state == SDKState.StateIniting) {
			Log.d(TAG, "sdk now initing...");
			return;
		}
		state = SDKState.StateIniting;
		try {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(this.appID);
			appInfo.setAppKey(this.appKey);

			// Both listener methods are empty, so state becomes StateInited as soon as Init
			// returns, without waiting for either callback.
			MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
				@Override
				public void onMiSplashEnd() {
				}

				@Override
				public void finishInitProcess(List<String> loginMethod,
						int gameConfig) {
				}
			});
			PeldaDexSDK.getInstance().setActivityCallback(
					new ActivityCallbackAdapter());
			state = SDKState.StateInited;
		} catch (Exception e) {
			// Going back to StateDefault lets the next login or acquireAccountMessage call retry
			// initialization.
			state = SDKState.StateDefault;
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户基础信息
	 */
	public void acquireAccountMessage(
			final IAcquireAccountListener acquireAccountListener) {
		try {
			// Initialization is done lazily here, using the application and params that
			// PeldaDexSDK holds.
			if (state.ordinal() < SDKState.StateInited.ordinal()) {
				this.initSDK(PeldaDexSDK.getInstance().getApplication(),
						PeldaDexSDK.getInstance().getSDKParams());
			}

			MiCommplatform.getInstance().miLogin(
					PeldaDexSDK.getInstance().getContext(),
					new OnLoginProcessListener() {
						public void finishLoginProcess(int code,
								MiAccountInfo info) {
							// Code 0 means success. Any other code drops the state back to
							// StateInited so isLogined turns false, and the listener receives no
							// result.
							switch (code) {
							case 0:
								state = SDKState.StateLogined;
								String uid = info.getUid();
								String session = info
										.getSessionId();
								String jsonStr = encodeLoginResult(uid,
										session);
								acquireAccountListener
										.onAcquireAccountResult(jsonStr);
								break;
							default:
								state = SDKState.StateInited;
							}
						}
					});

		} catch (Exception e) {
			// Result code 5 reports a login error, here carrying the exception message.
			PeldaDexSDK.getInstance().onResult(5, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Loads the product table, tells the platform that the main activity was created, then reports
	 * result code 1.
	 */
	public void initOnCreate() {

		loadGoods();
		MiCommplatform.getInstance().onMainActivityCreate(
				PeldaDexSDK.getInstance().getContext()); // 游戏主界面Activity中的onCreate方法中调用

		PeldaDexSDK.getInstance().onResult(
				1,
				"init success");
	}

	/**
	 * Puts the uid under "sid" and the session under "token"; for example, uid "123" and session
	 * "abc" give {"sid":"123","token":"abc"}.
	 */
	private String encodeLoginResult(String sid, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * 执行小米登录
	 */
	public void login() {
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			this.initSDK(PeldaDexSDK.getInstance().getApplication(),
					PeldaDexSDK.getInstance().getSDKParams());
		}

		// The network check runs after initialization, so init still happens when offline; result
		// code 0 means no network.
		if (!SDKTools.isNetworkAvailable(PeldaDexSDK.getInstance().getContext())) {
			PeldaDexSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}

		// Failures here are only printed, so the login attempt below still goes ahead.
		try {
			MiCommplatform.getInstance().onMainActivityCreate(
					PeldaDexSDK.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			MiCommplatform.getInstance().miLogin(
					PeldaDexSDK.getInstance().getContext(),
					new OnLoginProcessListener() {
						public void finishLoginProcess(int code,
								MiAccountInfo info) {
							switch (code) {
							case 0:
								state = SDKState.StateLogined;
								String uid = info.getUid();
								String session = info
										.getSessionId();
								String jsonStr = encodeLoginResult(uid,
										session);
								PeldaDexSDK.getInstance().onLoginResult(jsonStr);
								break;
							default:
								state = SDKState.StateInited;
								// Failure is reported as code 5 with the Xiaomi code appended,
								// e.g. "login failed.code:-102" for code -102.
								PeldaDexSDK.getInstance().onResult(5,"login failed.code:" + code);
							}
						}
					});

		} catch (Exception e) {
			PeldaDexSDK.getInstance().onResult(5, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Switching accounts runs the whole login flow again, including the init and network checks.
	 */
	public void switchLogin() {
		this.login();
	}

	public void exit() {
		MiCommplatform.getInstance().miAppExit(
				PeldaDexSDK.getInstance().getContext(), new OnExitListner() {

					@Override
					public void onExit(int code) {
						// Only exit code 10001 closes the app, by finishing the activity and
						// ending the process; any other code leaves the app running.
						if (code == 10001) {
							PeldaDexSDK.getInstance()
									.getContext().finish();
							System.exit(0);
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					}
				});
	}

	/**
	 * 发起支付
	 */
	public void pay(PayParams params) {
		// Result code 2 means not logged in, and 0 means no network; in both cases no purchase is
		// started.
		if (!isLogined()) {
			PeldaDexSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		if (!SDKTools.isNetworkAvailable(PeldaDexSDK.getInstance().getContext())) {
			PeldaDexSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(params.getOrderID());

		// In fixed-pay mode the Xiaomi product code comes from the product table and the count
		// defaults to 1 when buyNum is 0 or less (0 gives 1, 3 gives 3). Otherwise the price is
		// cast to int, so 6.9 becomes 6.
		if (fixedPay) {
			GoodInfo good = this.getGoodInfo(params.getProductId());
			if (good != null) {
				Log.d(TAG, "pay product id:" + params.getProductId()
						+ "; xiaomi product id:" + good.getWaresid());
				miBuyInfo.setProductCode(good.getWaresid());
				miBuyInfo.setCount(params.getBuyNum() > 0 ? params.getBuyNum() : 1);
				// 商品数量
				if (!TextUtils.isEmpty(params.getProductName())) {
					miBuyInfo.setPurchaseName(params.getProductName()); // 商品名字
				}
			} else {
				Log.e(TAG,
						"pay failed. fixed pay mode. but can not find the good info.");
			}
		} else {
			miBuyInfo.setAmount((int) params.getPrice());
		}

		// Every bundle value is a string, so numbers are joined with "" (role level 12 becomes
		// "12"), and partyName is always the fixed default.
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", params.getCoinNum() + "");
		mBundle.putString("vip", params.getVip());
		mBundle.putString("lv", params.getRoleLevel() + "");
		mBundle.putString("partyName", "默认");
		mBundle.putString("roleName", params.getRoleName());
		mBundle.putString("roleId", params.getRoleId());
		mBundle.putString("serverName", params.getServerName());
		miBuyInfo.setExtraInfo(mBundle); // 设置用户信息

		miUniPay(params ,miBuyInfo);
		
	}

	/**
	 * 解析扩展参数并调用小米支付
	 */
	private void miUniPay(PayParams params ,MiBuyInfo miBuyInfo) {
		// The extension is JSON whose keys "type", "ext" and "cp_user_info" are read here; empty
		// values are only logged. If parsing throws, code 11 is reported and the payment call
		// below still runs, with any field not yet read left null.
		String type = null;
		String cardContent = null;
		try {
			JSONObject jsonObject = new JSONObject(params.getExtension());
			type = JsonParseUtil.getString(jsonObject, "type");
			if(TextUtils.isEmpty(type)){
				com.peldadex.sdk.log.Log.d(TAG, "PayParams.getExtension type is null");
			}
			cardContent = JsonParseUtil.getString(jsonObject, "ext");
			if(TextUtils.isEmpty(cardContent)){
				com.peldadex.sdk.log.Log.d(TAG, "PayParams.getExtension cardContent is null");
			}
			String cpUserInfo = JsonParseUtil.getString(jsonObject, "cp_user_info");
			miBuyInfo.setCpUserInfo(cpUserInfo);
			if(TextUtils.isEmpty(cpUserInfo)){
				com.peldadex.sdk.log.Log.d(TAG, "PayParams.getExtension cpUserInfo is null");
			}
			
		} catch (JSONException e) {
			PeldaDexSDK.getInstance().onResult(11, e.getMessage());
			com.peldadex.sdk.log.Log.d(TAG, "payparams Extension json error");
			e.printStackTrace();
		}catch (Exception e) {
			PeldaDexSDK.getInstance().onResult(11, e.getMessage());
			e.printStackTrace();
		}
		try {
			MiCommplatform
					.getInstance()
					.miUniPay(PeldaDexSDK.getInstance().getContext(),
							miBuyInfo, new OnPayProcessListener() {

								@Override
								public void finishPayProcess(int code) {
									// Xiaomi code -18006 maps to result 35, -12 to 33 (cancelled),
									// 0 to 10 (success), and any other code to 11 with the code in
									// the message.
									switch (code) {
									case -18006:
										PeldaDexSDK.getInstance().onResult(35, "paying");
										break;
									case -12:
										PeldaDexSDK.getInstance().onResult(33, "pay cancel");
										// 用户取消
										break;
									case 0:
										PeldaDexSDK.getInstance().onResult(10, "pay success");
										// 购买成功
										break;
									default:
										// 购买失败
										PeldaDexSDK.getInstance().onResult(11, "pay failed. code:" + code);
									}
								}
							}, type, cardContent);

		} catch (Exception e) {
			PeldaDexSDK.getInstance().onResult(11, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * True for StateInited, StateLogin and StateLogined.
	 */
	public boolean isInited() {
		return this.state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * Only StateLogined passes, because it is the last constant.
	 */
	public boolean isLogined() {
		return this.state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * Returns null for a product ID that is not in the table.
	 */
	private GoodInfo getGoodInfo(String productID) {
		if (goods.containsKey(productID)) {
			return goods.get(productID);
		}
		return null;
	}

	/**
	 * 解析计费点
	 */
	public void loadGoods() {
		String xmlGoods = SDKTools.getAssetConfigs(PeldaDexSDK.getInstance()
				.getContext(), "xiaomi_pay.xml");
		// A null result leaves the product table empty, so fixed-pay lookups find no product.
		if (xmlGoods == null) {
			Log.e(TAG, "fail to load xiaomi_pay.xml");
			return;
		}
		Log.e(TAG, "The xiaomi_pay Str:" + xmlGoods);
		GoodInfo good;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlGoods));
			int evtType = parser.getEventType();
			// Only start tags named "good" are used. For example, <good productID="p1"
			// waresid="w1"/> maps p1 to GoodInfo(p1, w1); a missing attribute comes back as null.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("good".equals(tag)) {
						String productID = parser.getAttributeValue(null,
								"productID");
						String waresid = parser.getAttributeValue(null,
								"waresid");
						good = new GoodInfo(productID, waresid);
						// If a product ID appears twice, the first entry is kept and the later one
						// is only logged.
						if (!goods.containsKey(productID)) {
							goods.put(productID, good);
						} else {
							Log.e(TAG, "Curr Good: " + productID
									+ " has duplicated.");
						}
						Log.d(TAG, "Curr Good: " + productID + "; waresid:"
								+ waresid);
					}
					break;
				}
				evtType = parser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
