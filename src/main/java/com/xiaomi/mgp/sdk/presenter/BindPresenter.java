/*
 * Drives account binding from the bind screen. bind starts the chosen login plugin, with this
 * presenter as its listener, and the outcome arrives in onLoginUserFinished. What happens next
 * depends on the channel the user is logged in with, read from SharedPreferences. For a visitor
 * (channel 100), the plugin result is exchanged for a login through UserDataManager and handed to
 * the game through MiGameSdk's visitor-bind callback. For any other account, a signed bind request
 * attaches the new channel to the stored user id. Activity results are forwarded to every loaded
 * login plugin.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.BindActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;
import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPresenter extends BasePresenter<BindActivity> implements LoginUserListener {
	public static enum BindPresenterState {
		Ready, // 准备
		Oauth, // 授权登录
		Login, // 登录结果获取
		Finish, // 完成
	}

	private BindPresenterState state = BindPresenterState.Ready;
	/**
	 * This is the same login plugin map that PluginParams built, keyed by login code.
	 */
	private Map<Integer, ILoginUser> userMap;

	public BindPresenter(BindActivity activity) {
		super(activity);
		this.userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
	}

	/**
	 * channelId must be a key in the loaded login plugins. For an absent code, get returns null
	 * and the call throws NullPointerException.
	 */
	public void bind(int channelId) {
		userMap.get(channelId).login(mActivity, this);
	}

	/**
	 * Scans all installed packages one by one. The bind-failure handler below uses it to choose
	 * between a generic failure toast and a not-installed toast.
	 */
	public boolean isAppInstalled(String packageName) {
		PackageManager pm = MiGameSdk.getInstance().getContext().getPackageManager();
		List<PackageInfo> pis = pm.getInstalledPackages(0);
		if (pis != null) {
			for (int i = 0; i < pis.size(); i++) {
				if (pis.get(i).packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every plugin receives every result, whatever its request code, so each plugin has to filter
	 * by request code itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Map.Entry<Integer, ILoginUser> entry : userMap.entrySet()) {
			ILoginUser user = entry.getValue();
			user.onActivityResult(requestCode, resultCode, data);
			Log.d("MiGameSDK", "To onActivityResult --->" + user);
		}
	}

	@Override
	public void onLoginUserFinished(final int channelId, int state, JSONObject extension, String errorMessage) {
		// The default is -1 when no channel is stored, and -1 takes the non-visitor path below.
		int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
		if (currentChannel == 100) {
			// These two plugin states are passed to the game as visitor-bind codes 50002 and
			// 50003, with no user, and no request is sent.
			if (state == 510012) {
				MiGameSdk.getInstance().onVisitorBindCallback(50002, null, null);
				return;
			} else if (state == 510013) {
				MiGameSdk.getInstance().onVisitorBindCallback(50003, null, null);
				return;
			}
			// With a null extension the visitor path ends without sending a request or notifying
			// the game.
			if (null != extension) {
				long appid = MiGameSdk.getInstance().getParams().getLong("appid");
				JSONObject params = new JSONObject();
				try {
					params.put("appid", appid);
					params.put("channelId", channelId);
					params.put("userName", "");
					params.put("timestamp", StampUtils.timestamp());
					params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
					params.put("extension", extension);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Signing runs after all fields are set, so a field put after this call is not
				// part of what it processes.
				SignUtils.encStr(params);
				UserDataManager.getInstance().fetchLoginData(params, new LoginDataListener() {

					@Override
					public void onLoginDataSuccess(int code, JSONObject data, String message) {
						int appId = MiGameSdk.getInstance().getParams().getInt("appid");
						final long userId = data.optLong("userId");
						final String token = data.optString("token");
						final String username = data.optString("username");
						final String channelUserUsername = data.optString("channelUsername");
						final MiGameUser user = new MiGameUser(appId, channelId, userId, username, token);
						// The game receives code 50001 with the new user and answers through
						// onVisitorBindResult. Local login data is updated and the screen is
						// closed only when that answer is true.
						MiGameSdk.getInstance().onVisitorBindCallback(50001, user,
								new OnVisitorBindCallback() {

									@Override
									public void onVisitorBindResult(boolean result, String code, String message) {
										if (!result) {
											Log.e("MiGameSDK", "bind visitor callback failed-->" + code + "-->"
													+ message);
											Toast.makeText(
													mActivity,
													ResourceHelper.getString(mActivity, "migame_bind_failed"),
													Toast.LENGTH_SHORT).show();
											return;
										}
										Toast.makeText(mActivity,
												ResourceHelper.getString(mActivity, "migame_bind_success"),
												Toast.LENGTH_SHORT).show();

										/**
										 * update login state
										 **/
										UserDataManager.getInstance().updateUserData(channelId, userId,
												token, username, channelUserUsername);
										mActivity.finish();
									}
								});
					}

					@Override
					public void onLoginDataFailed(int state, String errorMessage) {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_login_bind_account_fail"),
								Toast.LENGTH_SHORT).show();
						MiGameSdk.getInstance().onVisitorBindCallback(50002, null, null);
					}
				});
			}
			return;
		}
		// Non-visitor path: the new channel's extension is bound to the user id already stored
		// locally, which is 0 when none is stored.
		long appid = MiGameSdk.getInstance().getParams().getLong("appid");
		final long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
		final String channelUsername = SharedPreferencesUtil.getInstance().getString("channelUsername");
		JSONObject params = new JSONObject();
		try {
			params.put("appid", appid);
			params.put("userId", userId);
			params.put("userName", "");
			params.put("channelId", channelId);
			params.put("timestamp", StampUtils.timestamp());
			params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().platformAccountBind()));
			params.put("extension", extension);
			SignUtils.encStr(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserDataManager.getInstance().bindLoginUser(channelId, params, new BindDataListener() {

			@Override
			public void onBindDataSuccess(int code, JSONObject data, String message) {
				Log.e("MiGameSDK", "bind login user success");
				long userId = data.optLong("userId");
				String token = data.optString("token");
				String username = data.optString("username");
				// The stored login channel stays current, not the newly bound one. Only the user
				// id, token and username are refreshed from the server's reply.
				UserDataManager.getInstance().updateUserData(currentChannel, userId, token, username, channelUsername);
				Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_success"),
						Toast.LENGTH_SHORT).show();
				mActivity.finish();
			}

			@Override
			public void onBindDataFailed(int code, String message) {
				Log.e("MiGameSDK", "bind login user failed");
				// Server code 2002 shows the already-bound message instead of a failure.
				if (code == 2002) {
					Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_has_bind_success"),
							Toast.LENGTH_SHORT).show();
				} else if (channelId == 4) {
					if (isAppInstalled("com.tencent.mm")) {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_failed"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_channel_error_not_installed"),
								Toast.LENGTH_SHORT).show();
					}
				} else if (channelId == 5) {
					if (isAppInstalled("com.tencent.mobileqq")) {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_failed"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_channel_error_not_installed"),
								Toast.LENGTH_SHORT).show();
					}

				}else if (channelId == 9) {
					if (isAppInstalled("com.facebook.katana")) {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_failed"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_channel_error_not_installed"),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_failed"),
							Toast.LENGTH_SHORT).show();
				}
				// Every failure branch ends by closing the bind screen.
				mActivity.finish();
			}
		});
	}

}
