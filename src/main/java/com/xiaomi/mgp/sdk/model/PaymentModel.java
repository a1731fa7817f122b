/*
 * Holds only the id of one pay channel. It is set once, never changed, and Serializable so it can
 * be passed between screens.
 */
package com.xiaomi.mgp.sdk.model;

import java.io.Serializable;

/**
 * A pay channel in PayActivity.
 */
public class PaymentModel implements Serializable {

    private int channelId;

    public PaymentModel(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
