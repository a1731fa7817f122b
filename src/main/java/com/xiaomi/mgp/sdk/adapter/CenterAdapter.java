package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.UserCenterModel;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * The user center's items.
 */
public class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.Holder> {

    public interface OnCenterItemClickedListener {
        void onCenterItemClicked(int position);
    }

    private Context mContext;
    private List<UserCenterModel> mData;
    private OnCenterItemClickedListener mListener;

    public CenterAdapter(Context context, List<UserCenterModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setClickedListener(OnCenterItemClickedListener listener) {
        this.mListener = listener;
    }

    public void refreshData(List<UserCenterModel> data) {
        this.mData = data;
        notifyDataSetChanged();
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
        final UserCenterModel item = mData.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCenterItemClicked(item.getCode());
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
