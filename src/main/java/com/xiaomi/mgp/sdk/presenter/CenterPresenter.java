/*
 * Backs the user center screen. setupCenterData builds the menu for the stored login channel,
 * switchUser hands off to UserProxy, and bindUser starts binding. Visitors go straight to
 * UserProxy.bindVisitor. Other accounts first query the server for existing bindings, and
 * onBindDataQuerySuccess turns that reply into a list of bound and unbound login channels, which
 * opens BindActivity.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.BindActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterPresenter extends BasePresenter<UserCenterActivity> implements BindDataQueryListener {

	public CenterPresenter(UserCenterActivity activity) {
		super(activity);
	}

	public void bindUser() {
		int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
		if (currentChannel == 100) {
			UserProxy.getInstance().bindVisitor(mActivity, true);
		} else {
			// bindwechat or bindqq
			UserDataManager.getInstance().queryBindData(this);
		}
	}

	@Override
	public void onBindDataQueryFailed(int code, String message) {
		Log.e("MiGameSDK", "onBindDataQueryFailed --> " + message);
		Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_bind_failed"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBindDataQuerySuccess(int code, JSONObject data, String message) {
		int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
		List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
		List<AutoBindUserUIModel> userList = new ArrayList<AutoBindUserUIModel>();

		try {
			JSONArray bindlist = data.getJSONArray("bindlist");
			for (int i = 0; i < bindlist.length(); i++) {
				JSONObject json = bindlist.getJSONObject(i);
				int channelId = json.getInt("channelId");
				if (channelId != currentChannel) {
					if (loginTypes.contains("" + channelId)) {
						String userId = json.getString("userId");
						userList.add(new AutoBindUserUIModel(channelId, PluginsUtil.getIcon(channelId), MiGameSdk
								.getInstance().getContext().getString(PluginsUtil.getName(channelId)),
								AutoBindUserUIModel.STATUS_HAS_BIND, userId));
						// Removing the code keeps the second pass from listing it again as
						// unbound. This changes the list that getLoginTypes returned.
						loginTypes.remove("" + channelId);
					}
				}
			}
			for (String channel : loginTypes) {
				int channelId = Integer.parseInt(channel);
				if (channelId != 100 && channelId != currentChannel) {
					userList.add(new AutoBindUserUIModel(channelId, PluginsUtil.getIcon(channelId), MiGameSdk
							.getInstance().getContext().getString(PluginsUtil.getName(channelId)),
							AutoBindUserUIModel.STATUS_NOT_BIND));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userList.isEmpty()) {
			// 没有绑定渠道
			Toast.makeText(MiGameSdk.getInstance().getContext(),
					ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_bind_no_channel"),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mActivity, BindActivity.class);
			intent.putExtra(BindActivity.EXTRA_DATA, (Serializable) userList);
			// BindActivity is started for a result with request code 51804.
			mActivity.startActivityForResult(intent, 51804);
		}
	}

	public void setupCenterData() {
		int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
		long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
		// -1 is the default when no channel is stored. In that case the center data is not
		// refreshed.
		if (channelId == -1) {
			Log.e("MiGameSDK", "当前登录渠道号错误[error]");
			return;
		}
		// Item 7001 (bind account) is always present. Item 7002 is added only for channel 13.
		UserCenterModel modelBind = new UserCenterModel(7001,
				ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_img_uc_bind"),
				ResourceHelper.getString(mActivity, "migame_uc_item_bind_account"));
		List<UserCenterModel> data = new ArrayList<UserCenterModel>();
		data.add(modelBind);
		// 游戏内账号登录允许修改
		if (channelId == 13) {
			UserCenterModel modelModify = new UserCenterModel(7002,
					ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_img_uc_modify"),
					ResourceHelper.getString(mActivity, "migame_uc_item_modify_account_password"));

			data.add(modelModify);
		}
		mActivity.refreshCenterData(channelId, userId, data);
	}

	/**
	 * Hands off to UserProxy, then closes the user center.
	 */
	public void switchUser() {
		UserProxy.getInstance().switchUser();
		mActivity.finish();
	}

}
