/*
 * Base for screen presenters: the activity, typed by T, is stored once so that subclasses can set
 * its result or finish it.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

/**
 * A screen's presenter, holding the screen's activity.
 */
public class BasePresenter<T extends Activity> {

    protected T mActivity;

    public BasePresenter(T activity) {
        this.mActivity = activity;
    }
}
