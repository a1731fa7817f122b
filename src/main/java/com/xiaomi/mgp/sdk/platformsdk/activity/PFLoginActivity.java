/*
 * Runs the platform account login screen. Tapping login posts the account name and the MD5 of the
 * password to the platform login URL. On success the screen closes and the uid, session and name
 * reach PlatformSdk. On failure the server's message is shown and the screen stays open. The
 * register link opens PFRegisterActivity for a result and copies the account and password it
 * returns into the fields. Close and back both end in onBackPressed, which reports code 9.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform login screen: account and the password's md5 go to the server; the register link
 * fills in the account PFRegisterActivity returns; close or back reports cancel (9).
 */
public class PFLoginActivity extends BaseActivity<Void> {

    /**
     * Request code that marks the register screen's result in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1301;
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_login"));
        etAccount = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_account"));
        etPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_password"));
        // Set in code, so the password is masked whatever the layout declares.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_text_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PFLoginActivity.this, PFRegisterActivity.class), REQUEST_REGISTER);
            }
        });
        findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_img_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through the same path as the back key, so both report a
                // cancel.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen is closed before the cancel (9) is reported; uid, session and name are all
        // null.
        finish();
        PlatformSdk.getInstance().onLoginResult(9, null, null, null);
    }

    /**
     * Success reaches the listener with uid, session and name; a refusal shows the server's tip.
     */
    private void login() {
        // Neither field is checked locally; empty input is still sent and left for the server to
        // refuse.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("name", etAccount.getText().toString());
            // Only the MD5 of the password is sent, never the typed text.
            requestJson.put("pwd", SignUtils.md5(etPassword.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing disables the button while a request is in flight, so repeated taps send repeated
        // requests.
        UserDataManager.post(UrlPath.getInstance().platformLogin(), requestJson, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                finish();
                // optString gives an empty string for any missing field, so the listener never
                // gets null on success.
                PlatformSdk.getInstance().onLoginResult(0, data.optString("uid"), data.optString("session"), data.optString("name"));
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                // The screen stays open after a refusal, and nothing is reported to the listener.
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed register screen falls through, leaving the fields unchanged and
        // reporting nothing.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            String account = data.getStringExtra(PFRegisterActivity.REGESTER_EXTRA_RETURN_ACCOUNT);
            etAccount.setText(account);
            // The plain password is put back into the field, so tapping login hashes it again like
            // typed input.
            etPassword.setText(data.getStringExtra(PFRegisterActivity.REGESTER_EXTRA_RETURN_PWD));
            // The registration is reported with the account name as its message; the user is still
            // not logged in.
            PlatformSdk.getInstance().onRegisterResult(0, account);
        }
    }
}
