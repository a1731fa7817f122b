/*
 * Shows the channels a user can bind. Each row takes its icon and name from the model, and its
 * status text depends on whether the model is marked as bound. A tap reports the row's channel id
 * to the registered OnItemClicklistener.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;

import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * The channels to bind, each shown bound or not bound.
 */
public class AutoBindUserAdapter extends ItemAdapter<AutoBindUserUIModel> {

    public interface OnItemClicklistener {
        void onItemClick(int channelId);
    }

    private OnItemClicklistener mListener;

    public AutoBindUserAdapter(Context context, List<AutoBindUserUIModel> data) {
        // The layout name is resolved at inflate time by ItemAdapter. The status line appears only
        // if this layout contains tv_item_status.
        super(context, data, "R.layout.migame_item_bind");
    }

    public void setOnItemClicklistener(OnItemClicklistener listener) {
        this.mListener = listener;
    }

    @Override
    int getIcon(AutoBindUserUIModel item) {
        return item.getIcon();
    }

    @Override
    CharSequence getName(AutoBindUserUIModel item) {
        return item.getName();
    }

    @Override
    CharSequence getStatus(AutoBindUserUIModel item) {
        // Only STATUS_HAS_BIND selects the bound string, so any other status value, including an
        // unknown one, is shown as not bound.
        return ResourceHelper.getString(mContext, item.getStatus() == AutoBindUserUIModel.STATUS_HAS_BIND
                ? "migame_bind_status_bound" : "migame_bind_status_not_bound");
    }

    @Override
    int getCode(AutoBindUserUIModel item) {
        // A click reports the channel id, not the row position, so the listener can act on it
        // directly.
        return item.getChannelId();
    }

    @Override
    void onItemClicked(int code) {
        // A tap made before setOnItemClicklistener is called is ignored.
        if (mListener != null) {
            mListener.onItemClick(code);
        }
    }
}
