/*
 * Carries what a video-chat join needs besides the room and layouts, plus three engine event hooks
 * with empty bodies that a subclass overrides to react. The no-argument constructor leaves token
 * and optional data null and both ints zero.
 */
package com.mi.mimsgsdk.videochat;

/**
 * Token, uid, optional data and audio profile for joining a room, and the engine event hooks,
 * which do nothing until a caller overrides them.
 */
public class ExtraVideoParams {
    private String token;
    private int uuid;
    private String optionalData;
    private int audioProfile;

    public ExtraVideoParams() {
    }

    public ExtraVideoParams(String token, int uuid, String optionalData, int audioProfile) {
        this.token = token;
        this.uuid = uuid;
        this.optionalData = optionalData;
        this.audioProfile = audioProfile;
    }

    public String getToken() {
        return token;
    }

    public int getUuid() {
        return uuid;
    }

    public String optionalData() {
        return optionalData;
    }

    public int getAudioProfile() {
        return audioProfile;
    }

    /**
     * Hook for the remote user's first decoded frame and its size; empty here, so nothing happens
     * unless a subclass overrides it.
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
