/*
 * Holds the payment plugins for PayActivity, sharing the pay plugin map that PluginParams loaded.
 * It forwards activity results and destruction to every plugin in that map. pay hands a return
 * code and an order back to whoever started PayActivity for a result.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.PayActivity;
import com.xiaomi.mgp.sdk.listener.IPayment;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayPresenter extends BasePresenter<PayActivity> {
	public static enum PayPresenterState {
		Ready, // 准备
		Pay, // 支付
		Finish, // 完成
	}

	private PayPresenterState state;
	/**
	 * The constructor replaces this empty map with the shared map from PluginParams, so it holds
	 * the same plugin instances that other code sees.
	 */
	private Map<Integer, IPayment> paymentsMap = new HashMap<Integer, IPayment>();
	private ArrayList<MiGameOrder> ordersQueue = new ArrayList<MiGameOrder>();

	public PayPresenter(PayActivity activity) {
		super(activity);
		this.paymentsMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
		this.state = PayPresenterState.Ready;
	}

	/**
	 * Every pay plugin receives every result, whatever its request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Map.Entry<Integer, IPayment> entry : paymentsMap.entrySet()) {
			entry.getValue().onActivityResult(requestCode, resultCode, data);
			Log.d("MiGameSDK", "To onActivityResult --->" + entry.getValue());
		}

	}

	/**
	 * Calls onDestroy on every loaded pay plugin, not only the one used for the current order.
	 */
	public void onDestory() {
		for (Map.Entry<Integer, IPayment> entry : paymentsMap.entrySet()) {
			entry.getValue().onDestroy();
			Log.d("MiGameSDK", "To onDestory --->" + entry.getValue());
		}
	}

	/**
	 * Puts the return code and the order into the result intent. RESULT_OK is set whatever
	 * payReturnCode is, so the caller reads the outcome from PAY_RETURN_DATA.
	 */
	public void pay(int payReturnCode, MiGameOrder dataOrder) {
		Intent intent = new Intent();
		intent.putExtra(PayActivity.PAY_RETURN_DATA, payReturnCode);
		intent.putExtra(PayActivity.ORDER_DATA, dataOrder);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

}
