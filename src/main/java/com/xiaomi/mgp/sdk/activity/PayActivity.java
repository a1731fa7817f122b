/*
 * Shows an order's price and goods line above a vertical list of payment options, both taken from
 * the launching intent. The order comes from ORDER_DATA and the option list from EXTRA_DATA.
 * Tapping an option sends its channel ID and that same order to PayPresenter.pay. Activity results
 * are forwarded to the presenter. The close button and the Back key both report 52003 with null
 * data through the SDK's pay result callback and then finish.
 */
package com.xiaomi.mgp.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.PayAdapter;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.PayPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

public class PayActivity extends BaseActivity implements PayAdapter.OnPaymentItemClickedListener {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Intent key for the parcelable MiGameOrder. initView reads it before touching any order
     * field.
     */
    public static final String ORDER_DATA = "ORDER_DATA";

    public static final String PAY_RETURN_DATA = "PAY_RETURN_DATA";

    MiGameOrder mOrder;

    ImageButton mCloseButton;

    @Override
    protected String getContentViewLayoutId() {
        return "R.layout.migame_activity_pay";
    }

    @Override
    protected void initView() {
        mCloseButton = findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_pay_close"));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCancelOperationCallback();
            }
        });

        List data = (List) getIntent().getSerializableExtra(EXTRA_DATA);
        mOrder = getIntent().getParcelableExtra(ORDER_DATA);

        // Money is a string in hundredths: "1999" parses to 1999 and divides to 19.99. An empty
        // string leaves 0.0.
        float money = 0f;
        if (!TextUtils.isEmpty(mOrder.getMoney())){
            money =  Float.parseFloat(mOrder.getMoney()) / 100;
        }
        String goodsName = null;
        if (!TextUtils.isEmpty(mOrder.getProductName())){
            // For example, the name "Gem" with quantity 3 gives "Gemx3"; an empty name leaves
            // goodsName null.
            goodsName = mOrder.getProductName() + "x" + mOrder.getQuantity();
        }
        TextView tv = findViewById(ResourceHelper.getIdentifier(this,"R.id.tv_pay_price"));
        // Currency type and amount are joined with no separator, so "CNY" and 19.99 show as
        // "CNY19.99".
        tv.setText(mOrder.getCurrencyType()+money);

        tv = findViewById(ResourceHelper.getIdentifier(this,"R.id.tv_pay_goods"));
        // Concatenating with "" turns the value into text, so a null goodsName displays as null.
        tv.setText(""+goodsName);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PayActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPayAdapter = new PayAdapter(this, data);
        mPayAdapter.setClickedListener(this);
        mRecyclerView = findViewById(ResourceHelper.getIdentifier(this,"R.id.rv_pay_container"));
        mRecyclerView.setAdapter(mPayAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mPayPresenter = new PayPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    PayPresenter mPayPresenter;

    PayAdapter mPayAdapter;

    RecyclerView mRecyclerView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter without calling super.
        mPayPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentItemClicked(int channelId) {
        // The same order read from the intent goes along with the chosen payment's channel code.
        mPayPresenter.pay(channelId, mOrder);
    }

    private void payCancelOperationCallback() {
        // Runs for both the close button and Back; the two arguments after the code are null.
        MiGameSdk.getInstance().onPayCompletedResult(52003, null, null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the default finish from skipping the 52003 report.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ) {
            payCancelOperationCallback();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
