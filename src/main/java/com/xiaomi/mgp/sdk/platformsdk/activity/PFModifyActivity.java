/*
 * Changes the password of the logged-in platform account. The new password must pass the local
 * password rule first. The account name comes from SharedPreferences, and the MD5 of the old and
 * new passwords is posted to the platform modify URL. Success shows a tip, closes the screen and
 * reports 0. A refusal shows the server's message, reports 6 and keeps the screen open. Close and
 * back report 9 with a cancel text taken from resources.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the logged-in platform account's password: the server checks the old one. Success (0)
 * closes the screen, a refusal (6) shows its tip and stays, close or back reports cancel (9).
 */
public class PFModifyActivity extends BaseActivity<Void> {

    private EditText etOldPassword;
    private EditText etNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_modify"));
        etOldPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_old_password"));
        // Both fields are masked in code, whatever the layout declares.
        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_new_password"));
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });
        findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_img_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The cancel message is read from the pf_login_text_cancel string resource, the same text
        // the login flow uses.
        PlatformSdk.getInstance().onModifyResult(9, ResourceHelper.getString(this, "pf_login_text_cancel"));
    }

    private void submitModify() {
        String password = etNewPassword.getText().toString();
        // Only the new password is checked here, with the type 1 rule. For example "abc12" (5
        // characters) is refused with a toast and no request is sent; the old password is left for
        // the server to check.
        if (!RegexHelper.validateInput(password, 1)) {
            showToast(ResourceHelper.getString(this, "pf_tips_register_password_format_error"));
            return;
        }
        JSONObject requestJson = new JSONObject();
        try {
            // The account is the one saved under the channelUsername key, not anything typed on
            // this screen.
            requestJson.put("name", SharedPreferencesUtil.getInstance().getString("channelUsername"));
            requestJson.put("pwd", SignUtils.md5(etOldPassword.getText().toString()));
            // The old and new passwords are both sent only as MD5 hashes.
            requestJson.put("newPwd", SignUtils.md5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDataManager.post(UrlPath.getInstance().platformModify(), requestJson, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                // The success tip is shown before the screen closes and the result is reported.
                showToast(ResourceHelper.getString(PFModifyActivity.this, "pf_tips_modify_success"));
                finish();
                PlatformSdk.getInstance().onModifyResult(0, message);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                showToast(message);
                // Each refusal reports 6 while the screen stays open, so the listener may get
                // several 6s before a final 0 or 9.
                PlatformSdk.getInstance().onModifyResult(6, message);
            }
        });
    }
}
