/*
 * Lists the payment channels of a PaymentModel list. The icon and name come from the pay-specific
 * lookups in PluginsUtil, keyed by the model's channel id, and a tap reports that channel id.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;

import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;

import java.util.List;

/**
 * One payment per item: icon and name from PluginsUtil.
 */
public class PayAdapter extends ItemAdapter<PaymentModel> {

    public interface OnPaymentItemClickedListener {
        void onPaymentItemClicked(int channelId);
    }

    private OnPaymentItemClickedListener mListener;

    public PayAdapter(Context context, List<PaymentModel> data) {
        super(context, data, "R.layout.migame_item_channel");
    }

    public void setClickedListener(OnPaymentItemClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    int getIcon(PaymentModel item) {
        // getPayIcon and getPayName are used, not the login lookups, so one channel id can have
        // different art for login and for pay.
        return PluginsUtil.getPayIcon(item.getChannelId());
    }

    @Override
    CharSequence getName(PaymentModel item) {
        return mContext.getText(PluginsUtil.getPayName(item.getChannelId()));
    }

    @Override
    int getCode(PaymentModel item) {
        // The channel id doubles as the click code passed to onPaymentItemClicked.
        return item.getChannelId();
    }

    @Override
    void onItemClicked(int code) {
        if (mListener != null) {
            mListener.onPaymentItemClicked(code);
        }
    }
}
