/*
 * Default activity listener that the SDK registers at init. It routes activity results back into
 * login, payment and sharing, logs permission results, and tells the user and pay proxies when the
 * activity is destroyed. The remaining lifecycle hooks do nothing.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mgp.sdk.activity.LoginActivity;
import com.xiaomi.mgp.sdk.activity.PayActivity;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareProxy;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

public class OSDKActivityListener implements MiGameActivityListener {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs each permission with its grant result. grantResults is indexed alongside
        // permissions, so both arrays must have the same length.
        if (requestCode == 51808) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A missing RETURN_DATA extra yields plugin type -1.
        if (resultCode == Activity.RESULT_OK && requestCode == 51802) {
            // On RESULT_OK for 51802, login continues with the plugin type read from the intent;
            // data must not be null on this path.
            int pluginType = data.getIntExtra(LoginActivity.LOGIN_RETURN_DATA, -1);
            UserProxy.getInstance().defaultLogin(pluginType);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 51806) {
            int pluginType = data.getIntExtra(PayActivity.PAY_RETURN_DATA, -1);
            // The order travels back as a Parcelable and is paid with the chosen plugin type; a
            // missing extra gives a null order.
            MiGameOrder order = data.getParcelableExtra(PayActivity.ORDER_DATA);
            PayProxy.getInstance().defaultPay(pluginType, order);
        } else if (requestCode == 61009) {
            // Results for 61009 go to the share proxy whatever the result code, including cancels.
            MiGameShareProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            // Any other request code, or 51802 and 51806 without RESULT_OK, is passed to the user
            // proxy and then to the pay proxy.
            UserProxy.getInstance().onActivityResult(requestCode, resultCode, data);
            PayProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Both proxies are told, in this order.
        UserProxy.getInstance().onDestory();
        PayProxy.getInstance().onDestory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
