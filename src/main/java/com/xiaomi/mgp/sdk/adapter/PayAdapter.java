package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * One payment per item: icon and name from PluginsUtil.
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.Holder> {

    public interface OnPaymentItemClickedListener {
        void onPaymentItemClicked(int position);
    }

    private Context mContext;
    private List<PaymentModel> mData;
    private OnPaymentItemClickedListener mListener;

    public PayAdapter(Context context, List<PaymentModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setClickedListener(OnPaymentItemClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(
                ResourceHelper.getIdentifier(mContext, "R.layout.migame_item_channel"), parent, false));
    }

    /**
     * A click hands the listener the item's code, not its index.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PaymentModel item = mData.get(position);
        holder.icon.setImageResource(PluginsUtil.getPayIcon(item.getChannelId()));
        holder.name.setText(PluginsUtil.getPayName(item.getChannelId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPaymentItemClicked(item.getChannelId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.iv_item_icon"));
            name = (TextView) view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.tv_item_name"));
        }
    }
}
