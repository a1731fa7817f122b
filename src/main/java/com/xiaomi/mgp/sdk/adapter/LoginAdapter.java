/*
 * Lists the login channels. Each item is a channel id, and its icon and name are looked up through
 * PluginsUtil. A tap hands that id to OnLoginItemClickedListener.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;

import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;

import java.util.List;

/**
 * One login channel per item: icon and name from PluginsUtil.
 */
public class LoginAdapter extends ItemAdapter<Integer> {

    public interface OnLoginItemClickedListener {
        void onLoginItemClicked(int channelId);
    }

    private OnLoginItemClickedListener mListener;

    public LoginAdapter(Context context, List<Integer> data) {
        super(context, data, "R.layout.migame_item_channel");
    }

    public void setClickedListener(OnLoginItemClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    int getIcon(Integer item) {
        // PluginsUtil maps the channel id to a drawable resource.
        return PluginsUtil.getIcon(item);
    }

    @Override
    CharSequence getName(Integer item) {
        // PluginsUtil.getName returns a string resource id, which is turned into text through the
        // adapter's context.
        return mContext.getText(PluginsUtil.getName(item));
    }

    @Override
    int getCode(Integer item) {
        // The item is already the channel id, so it is also the click code.
        return item;
    }

    @Override
    void onItemClicked(int code) {
        if (mListener != null) {
            mListener.onLoginItemClicked(code);
        }
    }
}
