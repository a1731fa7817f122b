/*
 * Holds the order a payment plugin works on: GooglePay uses its product id as the SKU, its order
 * id as extra data and its money in the success payload. It is Parcelable, writing eleven strings,
 * one long and one int in a fixed order that the Parcel constructor reads back in exactly that
 * order. Equality and hashing depend on the order id alone.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {

    private int stateCode;
    /** 渠道类型 */
    private int channelId;
    /** SDK返回的cp订单id */
    private String cpOrderId;
    /** cp需要拼装的字段,服务器完成支付通知后原样带回给CP */
    private String cpTransparent;
    /** 订单创建时间 */
    private long createtime;
    /** 货币类型 */
    private String currencyType;
    /** 订单扩展字段 */
    private String extension;
    /** 透传参数 */
    private String extraInfo;
    /** 支付金额 */
    private String money;
    /** 订单Id */
    private String orderId;
    /** 商品描述 */
    private String productDesc;
    /** 计费点id */
    private String productId;
    /** 商品名称 */
    private String productName;
    /** 商品数量 */
    private String quantity;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpTransparent() {
        return cpTransparent;
    }

    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Copied as a string into the "money" entry of GooglePay's success payload.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Sent by GooglePay both as cp_order_id in purchase extra data and as orderId in the success
     * payload.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Used by GooglePay as the SKU to look up, consume and buy.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor; stateCode is not written, so
     * a restored order has stateCode 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeLong(this.createtime);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.quantity);
        dest.writeString(this.money);
        dest.writeString(this.extraInfo);
        dest.writeString(this.cpOrderId);
        dest.writeString(this.cpTransparent);
        dest.writeString(this.extension);
        dest.writeString(this.currencyType);
        dest.writeInt(this.channelId);
    }

    /**
     * Leaves every field null or 0 until the setters fill it.
     */
    public MiGameOrder() {
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them; any added field must go at
     * the same position in both methods.
     */
    protected MiGameOrder(Parcel in) {
        this.orderId = in.readString();
        this.createtime = in.readLong();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.quantity = in.readString();
        this.money = in.readString();
        this.extraInfo = in.readString();
        this.cpOrderId = in.readString();
        this.cpTransparent = in.readString();
        this.extension = in.readString();
        this.currencyType = in.readString();
        this.channelId = in.readInt();
    }

    /**
     * The framework uses CREATOR to rebuild orders and arrays of orders from a Parcel.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder createFromParcel(Parcel source) {
            return new MiGameOrder(source);
        }

        @Override
        public MiGameOrder[] newArray(int size) {
            return new MiGameOrder[size];
        }
    };

    /**
     * Two orders with the same order id are equal even if every other field differs, and two
     * orders whose ids are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MiGameOrder that = (MiGameOrder) o;

        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;
    }

    @Override
    public int hashCode() {
        // A null order id hashes to 0, which keeps hashCode consistent with equals.
        return orderId != null ? orderId.hashCode() : 0;
    }

}
