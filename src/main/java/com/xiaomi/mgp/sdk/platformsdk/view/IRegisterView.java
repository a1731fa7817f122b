/*
 * Callbacks the register screen gets from RegisterPresenter, one for each request outcome.
 */
package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * The register screen as RegisterPresenter reports to it.
 */
public interface IRegisterView {
    void onCheckUserAccountCompleted(boolean success, String tips);

    void onRegisterSuccess(String account, String password, String session);

    void onRegisterFailed(String tips);
}
