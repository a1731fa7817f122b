/*
 * Holds one channel row for the bind screen: the channel id, an icon resource id, a display name,
 * a bound or unbound status and, when bound, the channel's user id. Every field is set once in the
 * constructor and only read after that, and the class is Serializable, so a row can be put into an
 * Intent or Bundle.
 */
package com.xiaomi.mgp.sdk.model;

import java.io.Serializable;

/**
 * A channel in BindActivity: bound (with the channel's user id) or not.
 */
public class AutoBindUserUIModel implements Serializable {

    /**
     * status holds one of these two values, but the constructors accept any int without checking
     * it.
     */
    public static final int STATUS_NOT_BIND = 0;
    public static final int STATUS_HAS_BIND = 1;

    private int channelId;
    private int icon;
    private String name;
    private int status;
    private String userId;

    /**
     * Leaves userId null, for rows that have no channel user id to show.
     */
    public AutoBindUserUIModel(int channelId, int icon, String name, int status) {
        this(channelId, icon, name, status, null);
    }

    public AutoBindUserUIModel(int channelId, int icon, String name, int status, String userId) {
        this.channelId = channelId;
        this.icon = icon;
        this.name = name;
        this.status = status;
        this.userId = userId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
