/*
 * Gives every screen in this package one setup path: onCreate resolves the subclass's layout name
 * to a resource ID, sets it, then calls initView.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

public abstract class BaseActivity extends Activity {

    /**
     * 用于加载当前窗口的布局文件, 别忘记调用initView()
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(MiGameSdk.getInstance().getContext(),getContentViewLayoutId()));
        // Runs after setContentView so that the findViewById calls in subclasses find the inflated
        // views.
        initView();
    }

    /** 获取当前屏幕的布局ID*/
    protected abstract String getContentViewLayoutId();

    /** 初始化当前屏幕的UI组件*/
    protected abstract void initView();
}
