// Stand-in for the Alipay app's payment service (the wallet app a game hands an order to; not on
// this machine). Its pay screen is started for a result and pays nothing: the order stays unpaid on
// the game's server. Only a test's own call pays an order, on the SDK server's stand-in
// (SdkServer.markPaid), as the real service would tell the game's server.
package com.alipay.sdk.pay;

import android.content.Intent;

public class AlipayService {
    public static final String ACTION_PAY = "com.alipay.sdk.pay.PAY";

    /** The intent of the pay screen for an order (money in cents). */
    public static Intent payIntent(String packageName, String orderId, String money) {
        return new Intent(ACTION_PAY).putExtra("packageName", packageName).putExtra("orderId", orderId)
                .putExtra("money", money);
    }
}
