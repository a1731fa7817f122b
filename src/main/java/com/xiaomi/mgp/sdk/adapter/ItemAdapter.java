/*
 * Base RecyclerView adapter shared by the login, pay, bind and center lists. Subclasses supply an
 * item's icon, name, optional status and an integer code. This class inflates the row layout from
 * its resource name, binds the row, and sends the code to onItemClicked on a tap. Row views and
 * ids are found through ResourceHelper by name, not through generated R constants.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * A list of items, each an icon, a name and, where the layout has one, a status. A click hands
 * on the item's code, not its index.
 */
abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /**
     * mData may be null; getItemCount then returns 0, so onBindViewHolder is never reached with a
     * null list.
     */
    protected Context mContext;
    protected List<T> mData;
    /**
     * A resource name such as "R.layout.migame_item_channel", turned into an id each time a row
     * view is created.
     */
    private final String mLayout;

    ItemAdapter(Context context, List<T> data, String layout) {
        this.mContext = context;
        this.mData = data;
        this.mLayout = layout;
    }

    abstract int getIcon(T item);

    abstract CharSequence getName(T item);

    abstract int getCode(T item);

    abstract void onItemClicked(int code);

    /**
     * The default status is null. TextView.setText(null) shows empty text, so subclasses without a
     * status need not override this.
     */
    CharSequence getStatus(T item) {
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params are computed.
        return new Holder(LayoutInflater.from(mContext).inflate(
                ResourceHelper.getIdentifier(mContext, mLayout), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is fetched at bind time and captured by the click listener, so a tap reports
        // this item's code even if the list changes before the next bind.
        final T item = mData.get(position);
        holder.icon.setImageResource(getIcon(item));
        holder.name.setText(getName(item));
        // The status view is null when the layout has no tv_item_status, as in the channel layout.
        if (holder.status != null) {
            holder.status.setText(getStatus(item));
        }
        // The listener is replaced on every bind, so a recycled row never reports its previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(getCode(item));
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
            // The ids are resolved once per created row, not once per bind.
            icon = view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.iv_item_icon"));
            name = view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.tv_item_name"));
            status = view.findViewById(ResourceHelper.getIdentifier(view.getContext(), "R.id.tv_item_status"));
        }
    }
}
