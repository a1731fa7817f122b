/*
 * Shows the login options carried in the intent's EXTRA_DATA list as a horizontal row. Picking one
 * forwards its channel ID to UserPresenter.login through the adapter listener that this activity
 * implements. The close button and the Back key both go through loginCancelOperationCallback. It
 * reports 51003 with null data to the SDK and finishes, so leaving by either route notifies the
 * SDK.
 */
package com.xiaomi.mgp.sdk.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.LoginAdapter;
import com.xiaomi.mgp.sdk.presenter.UserPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

public class LoginActivity extends BaseActivity implements LoginAdapter.OnLoginItemClickedListener {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static final String LOGIN_RETURN_DATA = "RETURN_DATA";

    ImageButton mCloseButton;

    RecyclerView mRecyclerView;

    LoginAdapter mLoginAdapter;

    UserPresenter mUserPresenter;

    @Override
    protected String getContentViewLayoutId() {
        return "R.layout.migame_activity_login";
    }

    @Override
    protected void initView() {
        mCloseButton = findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_login_close"));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCancelOperationCallback();
            }
        });

        List data = (List) getIntent().getSerializableExtra(EXTRA_DATA);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LoginActivity.this);
        // Horizontal orientation lays the options side by side, and this manager is the one
        // attached to the RecyclerView.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLoginAdapter = new LoginAdapter(LoginActivity.this, data);
        mLoginAdapter.setClickedListener(this);
        mRecyclerView = findViewById(ResourceHelper.getIdentifier(this,"R.id.rv_login_container"));
        mRecyclerView.setAdapter(mLoginAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Created last; the item listener reads mUserPresenter only when a click arrives.
        mUserPresenter = new UserPresenter(this);
    }

    /**
     * Shared exit for the close button and Back. The result is sent before finish, so the SDK is
     * told even as the screen goes away.
     */
    private void loginCancelOperationCallback() {
        MiGameSdk.getInstance().onLoginCompletedResult(51003, null);
        finish();
    }

    @Override
    public void onLoginItemClicked(int channelId) {
        // The adapter hands on the chosen option's channel code.
        mUserPresenter.login(channelId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so Activity's default finish never runs without the 51003
        // report. Other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ) {
            loginCancelOperationCallback();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
