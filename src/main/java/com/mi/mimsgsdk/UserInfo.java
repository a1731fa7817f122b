/*
 * Process-wide singleton holding the current channel id and user id; volatile fields let other
 * threads see updates at once, and each setter logs the new value at warning level.
 */
package com.mi.mimsgsdk;

import com.mi.milinkforgame.sdk.client.ClientLog;

public class UserInfo {
    private static final String TAG = UserInfo.class.getSimpleName();

    private volatile String channelId;

    /**
     * Stays 0 until setUserId is called.
     */
    private volatile long userId;

    private UserInfo() {
    }

    private final static UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        ClientLog.w(TAG, "channelId:" + this.channelId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        ClientLog.w(TAG, "userId:" + this.userId);
    }
}
