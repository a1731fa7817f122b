// Stand-in for the RTC engine (a device and network service, not rebuilt): it keeps what it was
// told and hands events to the handler it was created with. No media flows.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class RtcEngine {
    private static RtcEngine sInstance;

    public final IRtcEngineEventHandler handler;
    public final String appId;
    public String parameters;
    public boolean videoEnabled;
    public int videoProfile = -1;
    public int audioProfile = -1;
    public String channel;
    public String token;
    public int joinedUid;
    public boolean audioMuted;
    public boolean videoMuted;
    public boolean frontCamera = true;
    public VideoCanvas localCanvas;
    public final List<VideoCanvas> remoteCanvases = new ArrayList<>();

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine(appId, handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    /**
     * swapWidthAndHeight is ignored in this stub, while Agora uses it to swap the profile's width
     * and height.
     */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        videoProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.add(canvas);
        return 0;
    }

    /**
     * This stub only records the arguments and returns 0, so the handler never gets a join event,
     * unlike Agora, which reports onJoinChannelSuccess to it once joined.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        this.token = token;
        this.channel = channelName;
        this.joinedUid = uid;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
