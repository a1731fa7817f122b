/*
 * Maps login and pay channel codes to Android resource ids for icons and display names. init
 * resolves each resource name through ResourceHelper into four static maps, and the getters read
 * those maps. When a code has no entry of its own, the getters return the entry for code 100. init
 * must run before any getter: with the maps still empty, the fallback get returns null, and
 * unboxing that null to int throws NullPointerException.
 */
package com.xiaomi.mgp.sdk.plugins.util;

import android.content.Context;

import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class PluginsUtil {
	/**
	 * Login icon ids and title string ids, keyed by login channel code. init fills codes 1, 4, 5,
	 * 9, 10, 13 and 100.
	 */
	private static Map<Integer, Integer> sIcons = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> sNames = new HashMap<Integer, Integer>();
	/**
	 * Pay icon ids and title string ids, keyed by pay channel code.
	 */
	private static Map<Integer, Integer> sPayIcons = new HashMap<Integer, Integer>();
	private static Map<Integer, Integer> sPayNames = new HashMap<Integer, Integer>();

	/**
	 * Example: getIcon(4) returns the id resolved for migame_login_weixin. getIcon(7) is never
	 * registered, so it returns the id stored under 100, which is the visitor drawable.
	 */
	public static int getIcon(int channelType) {
		if (sIcons.containsKey(channelType)) {
			return sIcons.get(channelType);
		} else {
			return sIcons.get(100);
		}
	}

	/**
	 * Uses the same lookup to return a string id. CenterPresenter passes the result to
	 * Context.getString to get the channel's title.
	 */
	public static int getName(int channelType) {
		if (sNames.containsKey(channelType)) {
			return sNames.get(channelType);
		} else {
			return sNames.get(100);
		}
	}

	/**
	 * init registers pay entries for codes 1, 4 and 11, and entry 100 that other codes fall back to.
	 */
	public static int getPayIcon(int channelType) {
		if (sPayIcons.containsKey(channelType)) {
			return sPayIcons.get(channelType);
		} else {
			return sPayIcons.get(100);
		}
	}

	/**
	 * Uses the same fallback as getPayIcon. Code 5 has no pay entry, so getPayName(5) returns the
	 * migame_pay_other string id.
	 */
	public static int getPayName(int channelType) {
		if (sPayNames.containsKey(channelType)) {
			return sPayNames.get(channelType);
		} else {
			return sPayNames.get(100);
		}
	}

	/**
	 * Resolves every id once; calling again overwrites the same keys. Entry 100 must stay
	 * registered in every map because the getters fall back to it.
	 */
	public static void init(Context context) {
		// 登录方式图标
		sIcons.put(1, // google
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));

		sIcons.put(4, // 微信登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin"));

		sIcons.put(5, // qq登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq"));

		sIcons.put(9, // facebook登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook"));

		sIcons.put(10, // 小米账号登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi"));

		// Code 13 is the one CenterPresenter gives an extra password-change menu item.
		sIcons.put(13, // 游戏账号登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform"));

		// Code 100 is the visitor channel that BindPresenter and CenterPresenter test for, as well
		// as the fallback entry here.
		sIcons.put(100, // 游客登录
				ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));

		// 登录方式标题
		sNames.put(1, // google
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_google"));

		sNames.put(4, // 微信登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_weixin"));

		sNames.put(5, // qq登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_qq"));

		sNames.put(9, // facebook登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_facebook"));

		sNames.put(10, // 小米账号登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_xiaomi"));

		sNames.put(13, // 游戏账号登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_platform"));

		sNames.put(100, // 游客登录
				ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));

		// 支付方式图标
		sPayIcons.put(1, // google
				ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_googlepay"));

		sPayIcons.put(4, // 微信支付
				ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_wepay"));

		sPayIcons.put(11, // 支付宝支付
				ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_alipay"));

		sPayIcons.put(100, // 其他支付
				ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_other"));

		// 支付方式标题
		sPayNames.put(1, // google
				ResourceHelper.getIdentifier(context, "R.string.migame_pay_googlepay"));

		sPayNames.put(4, // 微信支付
				ResourceHelper.getIdentifier(context, "R.string.migame_pay_wepay"));

		sPayNames.put(11, // 支付宝支付
				ResourceHelper.getIdentifier(context, "R.string.migame_pay_alipay"));

		sPayNames.put(100, // 其他支付
				ResourceHelper.getIdentifier(context, "R.string.migame_pay_other"));

	}
}
