/*
 * Contract for one pay channel: it takes SDKParams at init, reports both a payment and a product
 * query through the given PaymentListener, and receives forwarded activity results and destroy.
 */
package com.xiaomi.mgp.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;

import java.util.List;

/**
 * A pay plugin (one channel).
 */
public interface IPayment {
    void init(Activity activity, SDKParams params);

    void pay(Activity activity, MiGameOrder order, PaymentListener listener);

    void queryProducts(Activity activity, List<String> productIds, PaymentListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
