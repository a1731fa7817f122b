/*
 * Shows the account center: a header with nickname, uid and avatar, a two-column grid of items,
 * and a switch-account button. initView wires the views, starts the adapter on an empty list, and
 * creates CenterPresenter last, asking it for data at once. The public refreshCenterData is where
 * header values and grid items arrive. Grid clicks pick an action by item code, and the switch
 * button goes to the presenter. A result for request 51804 reloads the data.
 */
package com.xiaomi.mgp.sdk.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.adapter.CenterAdapter;
import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;
import com.xiaomi.mgp.sdk.presenter.CenterPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements CenterAdapter.OnCenterItemClickedListener{

    private RecyclerView mRecyclerView;
    private ImageView mCloseView;
    private ImageView mAvatarView;
    private TextView mUidView;
    private TextView mNicknameView;
    private Button mSwitchButton;
    private CenterAdapter mCenterAdapter;
    private CenterPresenter mCenterPresenter;

    @Override
    protected String getContentViewLayoutId() {
        return "R.layout.migame_activity_center";
    }

    @Override
    protected void initView() {
        mCloseView = findViewById(ResourceHelper.getIdentifier(this,"R.id.iv_close"));
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the activity; unlike the login and pay screens, it reports
                // nothing to the SDK.
                finish();
            }
        });

        mSwitchButton = findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_account_switch"));
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterPresenter.switchUser();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // Starts empty so the grid can be attached before any data exists; later items reach the
        // adapter through refreshData.
        mCenterAdapter = new CenterAdapter(UserCenterActivity.this, new ArrayList<UserCenterModel>());
        mCenterAdapter.setClickedListener(this);
        mRecyclerView = findViewById(ResourceHelper.getIdentifier(this,"R.id.rv_center_container"));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mCenterAdapter);

        mNicknameView = findViewById(ResourceHelper.getIdentifier(this,"R.id.tv_account_nickname"));
        mUidView = findViewById(ResourceHelper.getIdentifier(this,"R.id.tv_account_uid"));

        mAvatarView = findViewById(ResourceHelper.getIdentifier(this,"R.id.img_account_icon"));

        mCenterPresenter = new CenterPresenter(this);
        // Called after every view field is set, so a refreshCenterData call that follows finds
        // them ready.
        mCenterPresenter.setupCenterData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 51804 triggers a reload; any other result stops after the super call.
        if (requestCode == 51804) {
            mCenterPresenter.setupCenterData();
        }
    }

    @Override
    public void onCenterItemClicked(int code) {
        // The item's code: 7001 binds, 7002 changes the password. Any other value does nothing.
        if (code == 7001) {
            mCenterPresenter.bindUser();
        }else if(code == 7002){
            // Hands this activity to PlatformProxy.modify; nothing is reloaded here.
            PlatformProxy.getInstance().modify(this);
        }
    }

    public void refreshCenterData(int pluginId, long userId, List<UserCenterModel> data){
        // A stored channel username takes precedence. When the stored value is "", the nickname
        // comes from PluginsUtil.getName(pluginId) instead.
        String channelName = SharedPreferencesUtil.getInstance().getString("channelUsername");
        if (channelName.equals("")){
            mNicknameView.setText(PluginsUtil.getName(pluginId));
        }else {
            mNicknameView.setText(channelName);
        }
        // A userId of 0 hides the uid line. Otherwise 12345, for example, shows as "uid:12345",
        // and the line is made visible again because an earlier call may have hidden it.
        if (userId == 0){
            mUidView.setVisibility(View.GONE);
        }else {
            mUidView.setText("uid:" + userId);
            mUidView.setVisibility(View.VISIBLE);
        }
        // The avatar always comes from pluginId, whichever nickname source was used.
        mAvatarView.setImageResource(PluginsUtil.getIcon(pluginId));
        mCenterAdapter.refreshData(data);
    }
}
