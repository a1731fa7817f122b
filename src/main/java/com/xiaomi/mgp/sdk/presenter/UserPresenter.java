/*
 * Closes LoginActivity with RESULT_OK and the picked channel id under LOGIN_RETURN_DATA. setResult
 * runs before finish, so the result reaches the activity that started it.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.activity.LoginActivity;

/**
 * Hands the picked login channel back to the activity that started LoginActivity (request 51802).
 */
public class UserPresenter extends BasePresenter<LoginActivity> {

    public UserPresenter(LoginActivity activity) {
        super(activity);
    }

    public void login(int channelId) {
        Intent intent = new Intent();
        intent.putExtra(LoginActivity.LOGIN_RETURN_DATA, channelId);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
}
