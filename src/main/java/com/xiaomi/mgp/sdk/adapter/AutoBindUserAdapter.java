package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * The channels to bind, each shown bound or not bound.
 */
public class AutoBindUserAdapter extends RecyclerView.Adapter<AutoBindUserAdapter.Holder> {

    public interface OnItemClicklistener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<AutoBindUserUIModel> mData;
    private OnItemClicklistener mListener;

    public AutoBindUserAdapter(Context context, List<AutoBindUserUIModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClicklistener(OnItemClicklistener listener) {
        this.mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(
                ResourceHelper.getIdentifier(mContext, "R.layout.migame_item_bind"), parent, false));
    }

    /**
     * A click hands the listener the item's code, not its index.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AutoBindUserUIModel item = mData.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        holder.status.setText(ResourceHelper.getString(mContext, item.getStatus() == AutoBindUserUIModel.STATUS_HAS_BIND
                ? "migame_bind_status_bound" : "migame_bind_status_not_bound"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item.getChannelId());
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
        TextView status;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.iv_item_icon"));
            name = (TextView) view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.tv_item_name"));
            status = (TextView) view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.tv_item_status"));
        }
    }
}
