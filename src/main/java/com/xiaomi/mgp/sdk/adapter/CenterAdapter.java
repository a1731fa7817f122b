/*
 * Lists the user-center entries. It uses the same channel row layout as the login and pay lists
 * and reports each entry's own code on a tap. refreshData lets the caller swap the whole list
 * while the adapter stays attached.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;

import com.xiaomi.mgp.sdk.model.UserCenterModel;

import java.util.List;

/**
 * The user center's items.
 */
public class CenterAdapter extends ItemAdapter<UserCenterModel> {

    public interface OnCenterItemClickedListener {
        void onCenterItemClicked(int code);
    }

    private OnCenterItemClickedListener mListener;

    public CenterAdapter(Context context, List<UserCenterModel> data) {
        // getStatus is not overridden, so if this layout has a status view, it shows empty text.
        super(context, data, "R.layout.migame_item_channel");
    }

    public void setClickedListener(OnCenterItemClickedListener listener) {
        this.mListener = listener;
    }

    /**
     * The list is stored as given and is not copied, so later changes to it show up on the next
     * bind. A null list shows zero rows.
     */
    public void refreshData(List<UserCenterModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    int getIcon(UserCenterModel item) {
        return item.getIcon();
    }

    @Override
    CharSequence getName(UserCenterModel item) {
        return item.getName();
    }

    @Override
    int getCode(UserCenterModel item) {
        return item.getCode();
    }

    @Override
    void onItemClicked(int code) {
        // A tap is dropped while no listener is set.
        if (mListener != null) {
            mListener.onCenterItemClicked(code);
        }
    }
}
