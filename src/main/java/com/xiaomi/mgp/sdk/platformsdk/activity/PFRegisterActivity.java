/*
 * Runs the account registration screen: it collects an account and two password entries, checks
 * them locally with RegexHelper patterns, and then asks RegisterPresenter to check the account
 * name before it submits. Control runs from a confirm click to submitRegisterData for the local
 * checks, then checkUserAccount, then the presenter's call back to onCheckUserAccountCompleted,
 * which submits and leads to onRegisterSuccess or onRegisterFailed. isLoading is set once the name
 * check passes and cleared by either result callback, so a second submit in between is refused. On
 * success the account and plain password go back to the starting activity as result extras, while
 * close and cancel report code 9 to PlatformSdk.onRegisterResult instead.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.R;
import com.xiaomi.mgp.sdk.platformsdk.presenter.RegisterPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class PFRegisterActivity extends BaseActivity<RegisterPresenter> implements IRegisterView, View.OnFocusChangeListener {

    //账号
    private EditText etAccount;
    /**
     * The password and its confirmation must each pass pattern 1 and be exactly equal before
     * anything is sent.
     */
    private EditText etPassword;
    private EditText etAgainPassword;
    //取消按钮
    private Button btnCancel;
    //确定按钮
    private Button btnConfirm;
    //关闭
    private ImageView imgClose;
    //是否在注册中
    private boolean isLoading = false;

    /**
     * Extra keys under which onRegisterSuccess returns the account and the plain password to the
     * starting activity along with RESULT_OK.
     */
    public static final String REGESTER_EXTRA_RETURN_ACCOUNT = "REGESTER_EXTRA_RETURN_ACCOUNT";
    public static final String REGESTER_EXTRA_RETURN_PWD = "REGESTER_EXTRA_RETURN_PWD";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by "R.type.name" strings through
        // ResourceHelper.getIdentifier in the app's own package, and an unknown name yields 0.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_register"));
        etAccount = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_account"));
        // All three fields share this activity as focus listener, so leaving any of them runs the
        // inline format check in onFocusChange.
        etAccount.setOnFocusChangeListener(this);
        etPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_password"));
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setOnFocusChangeListener(this);
        etAgainPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_again_password"));
        etAgainPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etAgainPassword.setOnFocusChangeListener(this);
        btnCancel = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_cancel"));
        btnConfirm = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_confirm"));
        imgClose = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_img_close"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PFRegisterActivity.this.finish();
                // Closing finishes the screen and reports code 9 with the localized cancel text;
                // the cancel button below does exactly the same.
                PlatformSdk.getInstance().onRegisterResult(9, ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PFRegisterActivity.this.finish();
                PlatformSdk.getInstance().onRegisterResult(9, ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegisterData();
            }
        });
        // The presenter is created after the views are wired, and it answers through the
        // IRegisterView callbacks below.
        mPresenter = new RegisterPresenter(this,this);
    }

    /**
     * 验证并提交注册信息
     */
    private void submitRegisterData() {
        // Clearing focus fires onFocusChange for whichever field was focused, so an inline format
        // toast can appear just before the checks below run.
        etAccount.clearFocus();
        etPassword.clearFocus();
        etAgainPassword.clearFocus();
        // isLoading is true only between a passed name check and a register result, so this
        // rejects repeated confirms while a submission is pending.
        if(isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_loading"));
            return;
        }
        // Checks run in a fixed order: account pattern 0, password pattern 1, confirmation pattern
        // 1, then equality. The first failure shows its toast and stops, so for example two
        // well-formed but different passwords reach only the mismatch toast.
        if (!RegexHelper.validateInput(etAccount.getText().toString(), 0)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_account_format_error"));
            return;
        }
        if (!RegexHelper.validateInput(etPassword.getText().toString(), 1)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            return;
        }
        if (!RegexHelper.validateInput(etAgainPassword.getText().toString(), 1)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            return;
        }
        if (!etPassword.getText().toString().equals(etAgainPassword.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_match_error"));
            return;
        }
        // The server-side name check runs only after every local check has passed.
        checkUserAccount();
    }

    /**
     * 校验用户名
     */
    private void checkUserAccount() {
        String account = etAccount.getText().toString();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("name", account);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent as built.
            e.printStackTrace();
        }
        mPresenter.checkUserAccount(requestJson);
    }

    @Override
    public void onCheckUserAccountCompleted(boolean success, String tips) {
        // A failed name check shows the presenter's tips and leaves isLoading false, so the user
        // can correct the name and confirm again.
        if(!success) {
            showToast(tips);
        } else {
            // Set before the request goes out, so submitRegisterData refuses further confirms
            // until a result callback clears it.
            isLoading = true;
            String account = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("name", account);
                // The request carries SignUtils.md5 of the password, while the plain password is
                // handed to the presenter separately as the second argument.
                requestJson.put("pwd", SignUtils.md5(password));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPresenter.submitRegisterData(requestJson,password);
        }
    }

    @Override
    public void onRegisterSuccess(String account,String password,String session) {
        // Clears the flag, then returns the account and password under the extra keys above and
        // finishes.
        isLoading = false;
        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_success"));
        Intent intent = new Intent();
        intent.putExtra(REGESTER_EXTRA_RETURN_ACCOUNT,account);
        intent.putExtra(REGESTER_EXTRA_RETURN_PWD,password);
        PFRegisterActivity.this.setResult(RESULT_OK,intent);
        PFRegisterActivity.this.finish();
    }

    @Override
    public void onRegisterFailed(String tips) {
        // Clears the flag so the user can fix the input and resubmit.
        isLoading = false;
        showToast(tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only when a field loses focus, and an empty field returns early so leaving an
        // untouched field shows no toast. Ids are compared against R.id constants rather than
        // names looked up through ResourceHelper.
        if(v.getId() == R.id.pf_register_edit_account && !hasFocus) {
            if("".equals(etAccount.getText().toString())) {
                return;
            }
            if(!RegexHelper.validateInput(etAccount.getText().toString(), 0)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_account_format_error"));
            }
        }
        if(v.getId() == R.id.pf_register_edit_password && !hasFocus) {
            if("".equals(etPassword.getText().toString())) {
                return;
            }
            if (!RegexHelper.validateInput(etPassword.getText().toString(), 1)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            }
        }
        if(v.getId() == R.id.pf_register_edit_again_password && !hasFocus) {
            if("".equals(etAgainPassword.getText().toString())) {
                return;
            }
            if (!RegexHelper.validateInput(etAgainPassword.getText().toString(), 1)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            }
        }

    }
}
