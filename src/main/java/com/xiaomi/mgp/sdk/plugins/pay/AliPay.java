/*
 * Alipay payment plugin for the IPayment interface. pay keeps the listener and starts the Alipay
 * pay screen for a result. onActivityResult turns that result into a single onPaymentFinished call
 * with channel 11. init and queryProducts only log, and onDestroy drops the pending listener.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alipay.sdk.pay.AlipayService;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.IPayment;
import com.xiaomi.mgp.sdk.listener.PaymentListener;

import java.util.List;

/**
 * Alipay for IPayment (code 11): the order goes to the Alipay app, whose pay screen answers as an
 * activity result. Whether the order is paid is the SDK server's to say: PayProxy asks it.
 */
public class AliPay implements IPayment {

    /**
     * Request code that identifies the pay screen's result in onActivityResult.
     */
    private static final int REQUEST_PAY = 61011;

    /**
     * The listener of the one pending payment; it is null when no payment is waiting.
     */
    private PaymentListener paymentListener;

    @Override
    public void init(Activity activity, SDKParams params) {
        Log.d("MiGameSDK", "AliPay call init method");
    }

    @Override
    public void pay(Activity activity, MiGameOrder order, PaymentListener listener) {
        // A second pay before the first one returns replaces the listener, so only the later
        // caller hears a result.
        this.paymentListener = listener;
        // The order id and amount go to Alipay's pay intent, together with this app's package
        // name.
        activity.startActivityForResult(AlipayService.payIntent(activity.getPackageName(), order.getOrderId(),
                order.getMoney()), REQUEST_PAY);
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, PaymentListener listener) {
        // No products are queried, and the listener is never called.
        Log.e("MiGameSDK", "AliPay has no products to query");
    }

    /**
     * Back from the pay screen: 510051 has the server asked for the order's state, any other
     * result is a cancel (510053).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results with no pending payment, are ignored.
        if (requestCode == REQUEST_PAY && paymentListener != null) {
            PaymentListener listener = paymentListener;
            // The listener is cleared before it is called, so a repeated result for the same
            // request reaches no one.
            paymentListener = null;
            listener.onPaymentFinished(11, resultCode == Activity.RESULT_OK ? 510051 : 510053, null,
                    resultCode == Activity.RESULT_OK ? "success" : "cancel");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the listener, so a result that arrives after destruction is ignored.
        paymentListener = null;
    }
}
