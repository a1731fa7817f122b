/*
 * Holds a finished purchase's channel, order id, product id, name and creation time, with getters
 * only, so the values cannot change after construction. It is Parcelable, and writeToParcel and
 * the Parcel constructor use the same field order.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGamePurchase implements Parcelable {

    /** 渠道类型 */
    private int channelId;
    /** 订单Id */
    private String orderId;
    /** 计费点id */
    private String productId;
    /** 商品名称 */
    private String productName;
    /** 订单创建时间 */
    private long createtime;

    public int getChannelId() {
        return channelId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getCreatetime() {
        return createtime;
    }

    /**
     * The only public way to set the fields, since the class has no setters.
     */
    public MiGamePurchase(int channelId, String orderId, String productId, String productName, long createtime){
        this.channelId = channelId;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.createtime = createtime;
    }

    /**
     * Reads channelId, orderId, productId, productName and then createtime, the exact order
     * writeToParcel uses.
     */
    protected MiGamePurchase(Parcel in) {
        this.channelId = in.readInt();
        this.orderId = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.createtime = in.readLong();
    }

    public static final Creator<MiGamePurchase> CREATOR = new Creator<MiGamePurchase>() {
        @Override
        public MiGamePurchase createFromParcel(Parcel in) {
            return new MiGamePurchase(in);
        }

        @Override
        public MiGamePurchase[] newArray(int size) {
            return new MiGamePurchase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be made in the Parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeLong(createtime);
    }
}
