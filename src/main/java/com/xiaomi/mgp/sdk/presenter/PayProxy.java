/*
 * Routes game purchases to the configured pay plugins and turns their outcomes into result
 * callbacks on MiGameSdk. pay checks init, login and channel state, then either creates an order
 * on the single configured channel or opens a channel picker activity. defaultPay creates the
 * order through PayDataManager, queues it in ordersQueue and hands it to the matching IPayment
 * with this object as listener. onPaymentFinished then settles the first queued order directly,
 * through receipt validation for channel 1, or through a server order query. Each final branch
 * shows PayResultFragment, reports to the game and empties the queue.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.activity.PayActivity;
import com.xiaomi.mgp.sdk.dialog.PurchasingDialog;
import com.xiaomi.mgp.sdk.fragment.PayResultFragment;
import com.xiaomi.mgp.sdk.listener.IPayment;
import com.xiaomi.mgp.sdk.listener.PaymentListener;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance from getInstance; it is the PaymentListener passed to every plugin, so
 * all plugin results come back here.
 */
public class PayProxy implements PaymentListener {

	private static PayProxy mInstance=null;
	private List<String> paymentTypes=new ArrayList<>();
	/**
	 * Keyed by numeric channel id and replaced whole in initPayments, so before init it is empty
	 * and the forwarding methods do nothing.
	 */
	private Map<Integer,IPayment> paymentsMap = new HashMap<>();
	/**
	 * Only index 0 is ever read and every final branch clears the whole list, so in practice it
	 * holds the one order awaiting a result.
	 */
	private ArrayList<MiGameOrder> ordersQueue=new ArrayList<>();
	/**
	 * Created on the first showUserInterfaceLoading call and reused afterwards.
	 */
	private PurchasingDialog mDialog;
	/**
	 * Set only by initPayments; pay refuses to run until then.
	 */
	private boolean isInited;

	private void dismissLoading(){
		if(mDialog!=null)
		{
			mDialog.dismiss();
		}
	}

	public static PayProxy getInstance(){
		if(mInstance==null){
			synchronized(PayProxy.class){
				if(mInstance==null){
					mInstance=new PayProxy();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Finishes the flow only for three message codes: 510054 reports 52001 with a purchase built
	 * from the order, while 510055 and 510056 report 52002. Any other msg leaves the queue and
	 * dialog untouched, so the dialog's confirm button can query again.
	 */
	private void queryOrder(final MiGameOrder order){
		Log.d("MiGameSDK","queryOrder methods thread-->"+Thread.currentThread().getId());

		final int channelId=order.getChannelId();
		final String orderId=order.getOrderId();
		PayDataManager.getInstance().queryOrder(channelId, orderId, new PayDataManager.OnQueryOrderListener() {
			@Override
			public void onQueryOrderFinished(int code, int msg, String orderId, String info) {
				Log.d("MiGameSDK","queryOrder thread-->"+Thread.currentThread().getId());
				MiGamePurchase miGamePurchase=new MiGamePurchase(channelId,orderId,order.getProductId(),order.getProductName(),order.getCreatetime());
				if(msg==510056){
					dismissLoading();
					showResult(msg,order,false);
					MiGameSdk.getInstance().onPayCompletedResult(52002, orderId, miGamePurchase);
					ordersQueue.clear();
				}else if(msg==510055){
					dismissLoading();
					showResult(msg,order,false);
					MiGameSdk.getInstance().onPayCompletedResult(52002, orderId, miGamePurchase);
					ordersQueue.clear();
				}else if(msg==510054){
					dismissLoading();
					showResult(msg,order,false);
					MiGameSdk.getInstance().onPayCompletedResult(52001,orderId,miGamePurchase);
					ordersQueue.clear();
				}
			}
		});
	}

	/**
	 * The fragment is added without a container and cannot be cancelled; commitAllowingStateLoss
	 * lets it be added even after the activity has saved its state.
	 */
	private void showResult(int code,MiGameOrder order,boolean isCache){
		Bundle data=new Bundle();
		data.putInt("code",code);
		data.putBoolean("isCacheOrder",isCache);//true表示为缓存的订单
		data.putParcelable("order", order);
		PayResultFragment fragment=new PayResultFragment();
		fragment.setArguments(data);
		fragment.setCancelable(false);
		FragmentTransaction transaction= MiGameSdk.getInstance().getContext().getFragmentManager().beginTransaction();
		transaction.add(fragment,"mi_result");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Its confirm button re-queries the queued order, letting the user poll again after a query
	 * returned a code queryOrder does not settle.
	 */
	private void showUserInterfaceLoading(){
		if(mDialog==null)
		{
			mDialog=new PurchasingDialog(MiGameSdk.getInstance().getContext(), R.style.Theme_AppCompat_Dialog);
			mDialog.setOnButtonClickListener(new PurchasingDialog.OnButtonClickListener() {
				@Override
				public void onConfirm() {
					if(!ordersQueue.isEmpty()){
						queryOrder(ordersQueue.get(0));
					}
				}
			});
		}
		mDialog.show();
	}

	/**
	 * The order must be queued before the plugin's pay is called, because the plugin reports back
	 * to onPaymentFinished, which reads ordersQueue.get(0).
	 */
	public void defaultPay(int channelId, final MiGameOrder order) {
		Log.d("MiGameSDK","PayProxy call defaultPay-->"+channelId+"-->"+order.toString());
		PayDataManager.getInstance().createOrder(channelId, order, new PayDataManager.OnCreateOrderListener() {
			@Override
			public void onCreateOrderFailed(int code, String msg) {
				// Reports failure 52002 with no order id or purchase.
				ordersQueue.clear();
				Toast.makeText(MiGameSdk.getInstance().getContext(),"创建订单失败",Toast.LENGTH_SHORT).show();
				MiGameSdk.getInstance().onPayCompletedResult(52002, null, null);
			}

			@Override
			public void onCreateOrderSuccess(int channelId, JSONObject orderJson, String orderType) {
				order.setOrderId(orderJson.optString("orderId"));
				order.setCreatetime(orderJson.optLong("createtime"));
				order.setExtension(orderJson.optString("extension"));
				order.setChannelId(channelId);
				ordersQueue.add(order);
				paymentsMap.get(channelId).pay(MiGameSdk.getInstance().getContext(),order,PayProxy.this);
				// Channel 1 never gets the loading dialog; every other channel does.
				if(channelId!= 1)
					showUserInterfaceLoading();
			}
		});
	}

	/**
	 * Must run before pay: it loads pay types and the plugin map from MiGameSdk, initialises every
	 * plugin with the same activity and params, then marks the proxy ready.
	 */
	public void initPayments(Activity activity,SDKParams params){
		paymentTypes= MiGameSdk.getInstance().getPayTypes();
		paymentsMap=MiGameSdk.getInstance().getPluginParams().getPayPlugins();
		for(Map.Entry<Integer,IPayment> entry:paymentsMap.entrySet()){
			entry.getValue().init(activity,params);
			Log.d("MiGameSDK","To init payment --->"+entry.getValue());
		}
		isInited = true;
	}

	/**
	 * Every plugin receives every result, so each must ignore request codes it does not own.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		for(Map.Entry<Integer,IPayment> entry:paymentsMap.entrySet()){
			entry.getValue().onActivityResult(requestCode, resultCode, data);
			Log.d("MiGameSDK", "To onActivityResult --->" + entry.getValue());
		}
	}

	public void onDestory(){
		for(Map.Entry<Integer,IPayment> entry:paymentsMap.entrySet()){
			entry.getValue().onDestroy();
			Log.d("MiGameSDK", "To onActivityResult --->" + entry.getValue());
		}
	}

	public void pay(Activity ctx,MiGameOrder order){
		if (!isInited) {
			Log.e("MiGameSDK", "initialize failed or not call init");
			return;
		}
		boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
		if(!isLogin){
			Toast.makeText(MiGameSdk.getInstance().getContext(), "please check your login state",Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing channelId reads as -1 and passes; only 100 is rejected, with a localized
		// toast.
		int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
		if(channelId == 100){
			Toast.makeText(MiGameSdk.getInstance().getContext(),
				ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_error_unsupport_channel"),
				Toast.LENGTH_SHORT).show();
			return;
		}

		// Each pay type is parsed with Integer.parseInt, so a non-numeric entry throws
		// NumberFormatException. With one entry such as "1", the order goes straight to
		// defaultPay(1, order). With two or more, the picker gets one PaymentModel per channel
		// plus the order, under request code 51806. An empty list only logs and sends no callback.
		if(paymentTypes.isEmpty()){
			Log.e("MiGameSDK","No pay plugin can be used,please check your properties");
		}else if(paymentTypes.size()==1){//只接入了一个支付渠道
			defaultPay(Integer.parseInt(paymentTypes.get(0)), order);
		}else{//多渠道支付
			List<PaymentModel> channelList=new ArrayList<PaymentModel>();
			for (String type : paymentTypes) {
				int channel= Integer.parseInt(type);
				channelList.add(new PaymentModel(channel));
			}
			Intent payChoice=new Intent(MiGameSdk.getInstance().getContext(),PayActivity.class);
			payChoice.putExtra(PayActivity.EXTRA_DATA, (Serializable) channelList);
			payChoice.putExtra(PayActivity.ORDER_DATA, order);
			ctx.startActivityForResult(payChoice, 51806);
		}
	}

	public void queryProducts(List<String> skuIds) {
		// Only channel 1 supports product queries; without it the listener gets an empty map,
		// which onPayProductsQueryFinished reports as 520012.
		if (!paymentsMap.containsKey(1)) {
			onPayProductsQueryFinished(1, 520012, new HashMap<String, MiGameProduct>());
			return;
		}
		paymentsMap.get(1).queryProducts(MiGameSdk.getInstance().getContext(),skuIds,this);
	}

	@Override
	public void onPaymentFinished(int channelId, int statusCode, JSONObject receipt,final String resultMsg) {
        Log.e("MiGameSDK","onPaymentFinished callback");
		// A channel 1 result with status 510051 is recorded on the server using the receipt's
		// orderId. If orderId is absent, the exception is only printed and handling goes on.
		if(channelId==1&&statusCode==510051){
			try {
				String orderId=receipt.getString("orderId");
				PayDataManager.getInstance().recordPaySuccess(orderId, channelId, receipt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// An empty queue means no pending order to match the result against, so the result is
		// reported as 52002 without an order id.
		if(ordersQueue.isEmpty()){
			Log.e("MiGameSDK", "cache order has been clear,please check logic");
			Toast.makeText(MiGameSdk.getInstance().getContext(),"数据出现错误",Toast.LENGTH_SHORT).show();
			MiGameSdk.getInstance().onPayCompletedResult(52002,null,null);
			return;
		}
		final MiGameOrder cacheOrder=ordersQueue.get(0);
		// Statuses 510052, 510053 and 510050 end the flow at once: 510050 is shown on screen as
		// 510052, and only 510053 reports 52003 to the game.
		if(statusCode==510052){
			dismissLoading();
			showResult(statusCode,cacheOrder,false);
			MiGameSdk.getInstance().onPayCompletedResult(52002, cacheOrder.getOrderId(), null);
			ordersQueue.clear();
		}else if(statusCode==510053){
			dismissLoading();
			showResult(statusCode,cacheOrder,false);
			MiGameSdk.getInstance().onPayCompletedResult(52003, cacheOrder.getOrderId(), null);
			ordersQueue.clear();
		}else if(statusCode==510050){
			dismissLoading();
			showResult(510052,cacheOrder,false);
			MiGameSdk.getInstance().onPayCompletedResult(52002,cacheOrder.getOrderId(),null);
			ordersQueue.clear();
		}else if(channelId==1){
			PayDataManager.getInstance().validateReceipt(channelId, receipt, new PayDataManager.OnValidateReceiptListener() {
				@Override
				public void onValidateReceiptFinished(int branchId, int statusCode, String msg) {
					if(statusCode==510058){
						showResult(statusCode,cacheOrder,false);
						MiGameSdk.getInstance().onPayCompletedResult(52002,cacheOrder.getOrderId(),null);
						ordersQueue.clear();
					}else {
						showResult(statusCode,cacheOrder,false);
						MiGamePurchase miGamePurchase=new MiGamePurchase(cacheOrder.getChannelId(),cacheOrder.getOrderId(),cacheOrder.getProductId(),cacheOrder.getProductName(),cacheOrder.getCreatetime());
						MiGameSdk.getInstance().onPayCompletedResult(52001,cacheOrder.getOrderId(),miGamePurchase);
						ordersQueue.clear();
					}
				}
			});
		}else{
			// Other channels confirm the outcome with a server query for the order's status.
			queryOrder(cacheOrder);
		}
	}

	@Override
	public void onPayProductsQueryFinished(int branchID, int result, final Map<String, MiGameProduct> miGameProducts) {
		// The plugin's result code is ignored: one or more products gives 52011, and an empty map
		// gives 520012.
		if(miGameProducts.size()>=1){
			MiGameSdk.getInstance().onQueryProductsResult(52011,miGameProducts);
		}else{
			MiGameSdk.getInstance().onQueryProductsResult(520012,miGameProducts);
		}
	}
}
