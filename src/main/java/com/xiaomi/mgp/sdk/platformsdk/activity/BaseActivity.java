/*
 * Base for the platform screens: a typed presenter field that subclasses may fill, and a helper
 * that shows a short Toast.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * A platform screen with its presenter.
 */
public abstract class BaseActivity<P> extends Activity {

    protected P mPresenter;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
