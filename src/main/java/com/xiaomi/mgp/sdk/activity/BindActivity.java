/*
 * Lists the entries from the intent's EXTRA_DATA list so the user can pick a channel to bind. A
 * row click passes its channel ID to BindPresenter.bind. Activity results go straight to the same
 * presenter. The close button reports 50003 with null data to the SDK's login result callback and
 * then finishes.
 */
package com.xiaomi.mgp.sdk.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.AutoBindUserAdapter;
import com.xiaomi.mgp.sdk.presenter.BindPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

public class BindActivity extends BaseActivity {

    /**
     * Intent key under which the launcher puts the serializable list of bind options.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    ImageButton mCloseButton;
    RecyclerView mRecyclerView;
    AutoBindUserAdapter mAdapter;
    BindPresenter mBindPresenter;

    @Override
    protected String getContentViewLayoutId() {
        return "R.layout.migame_auto_bind_user";
    }

    @Override
    protected void initView(){
        mCloseButton = findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_bind_close"));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiGameSdk.getInstance().onLoginCompletedResult(50003, null);
                finish();
            }
        });

        // The unchecked cast accepts whatever List was stored under EXTRA_DATA, and the adapter is
        // handed this same reference.
        List data = (List) getIntent().getSerializableExtra(EXTRA_DATA);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BindActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new AutoBindUserAdapter(BindActivity.this, data);
        mAdapter.setOnItemClicklistener(new AutoBindUserAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(int channelId) {
                // mBindPresenter is read when the click arrives, not when the listener is set, so
                // the presenter assigned at the end of initView is the one used.
                mBindPresenter.bind(channelId);
            }
        });
        mRecyclerView = findViewById(ResourceHelper.getIdentifier(this,"R.id.migame_recycler_view"));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mBindPresenter = new BindPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the presenter, whatever its request code, without calling
        // super.
        mBindPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
