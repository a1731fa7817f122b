/*
 * Carries a signed-in game user's app id, channel id, user id, name and token, and lets Android
 * pass the object between components as a Parcelable. The fields are fixed at construction and
 * only read afterwards. writeToParcel and the Parcel constructor must keep the same field order,
 * or the object will not survive the round trip.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameUser implements Parcelable {

    private int appId;
    private int channelId;
    private long userId;
    private String token;
    private String userName;

    public MiGameUser(int appId, int channelId, long userId, String userName, String token) {
        this.appId = appId;
        this.channelId = channelId;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "MiGameUser{" +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", userId=" + userId +
                ", userName='" + userName +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, int, long, then userName before token.
     * A new field must be added at the same position in both.
     */
    protected MiGameUser(Parcel in) {
        appId = in.readInt();
        channelId = in.readInt();
        userId = in.readLong();
        userName = in.readString();
        token = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeInt(channelId);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(token);
    }

    /**
     * Android uses this static CREATOR to rebuild single objects and arrays when reading a
     * MiGameUser from a Parcel.
     */
    public static final Creator<MiGameUser> CREATOR = new Creator<MiGameUser>() {
        @Override
        public MiGameUser createFromParcel(Parcel in) {
            return new MiGameUser(in);
        }

        @Override
        public MiGameUser[] newArray(int size) {
            return new MiGameUser[size];
        }
    };
}
