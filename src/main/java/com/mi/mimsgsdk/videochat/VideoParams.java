/*
 * Holds the view group for the local preview, the one for the remote video, and the room id, all
 * fixed at construction and taken as given without checks, so nulls pass through.
 */
package com.mi.mimsgsdk.videochat;

import android.view.ViewGroup;

/** Where the local preview and the remote video go, and the room to join. */
public class VideoParams {
    private final ViewGroup localLayout;
    private final ViewGroup remoteLayout;
    private final String roomId;

    public VideoParams(ViewGroup localLayout, ViewGroup remoteLayout, String roomId) {
        this.localLayout = localLayout;
        this.remoteLayout = remoteLayout;
        this.roomId = roomId;
    }

    public ViewGroup getLocalLayout() {
        return localLayout;
    }

    public ViewGroup getRemoteLayout() {
        return remoteLayout;
    }

    public String getRoomId() {
        return roomId;
    }
}
