/*
 * Wraps an Agora RtcEngine for a video call with one remote peer. initParams stores the layouts
 * and room id, creates the engine, enables video and attaches a local renderer view; joinRoom then
 * sets the audio profile and joins the channel named by the room id, using token, optional data
 * and uid from the extra params. Engine callbacks are forwarded to the current ExtraVideoParams,
 * which may call setupRemoteVideo to show the peer. destroy clears both parameter objects and
 * releases the engine.
 */
package com.mi.mimsgsdk;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mi.milinkforgame.sdk.client.ClientLog;
import com.mi.mimsgsdk.videochat.ExtraVideoParams;
import com.mi.mimsgsdk.videochat.VideoParams;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class VideoChatManager {
    private static final String TAG = "VideoChatManager";
    /**
     * Null until initParams and again after destroy; checkSecurity guards on it.
     */
    volatile VideoParams mParams;
    /**
     * Starts as a default instance, so callbacks and joinRoom work without setExtraParams.
     */
    volatile ExtraVideoParams mExtraParams = new ExtraVideoParams();

    RtcEngine mRtcEngine;

    /**
     * Package-private, so instances are created only inside this package.
     */
    VideoChatManager() {
    }

    /**
     * Throws instead of returning a flag, so a call made before setup fails fast.
     */
    private void checkSecurity(){
        if (mParams == null || mRtcEngine == null) {
            throw new RuntimeException("Please call video init,and pass no null params!!!");
        }
    }

    private String getVideoParamsString() {
        return "localLayout: " + mParams.getLocalLayout().getId() + " ; roomId" + mParams.getRoomId() + " ;";
    }


    /**
     * The engine must exist first, because the profile and local view steps both call into
     * mRtcEngine.
     */
    private VideoChatManager initAgoraEngineAndLocalVideo() {
        initializeAgoraEngine(mParams.getLocalLayout().getContext());
        setupVideoProfile();
        setupLocalVideo();
        return this;
    }

    private void initializeAgoraEngine(Context context) {
        try {
            // Engine creation errors are logged and rethrown unchecked with the stack trace.
            mRtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            mRtcEngine.setParameters("{\"che.audio.start_debug_recording\":\"111\"}");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        mRtcEngine.joinChannel(mExtraParams.getToken(), mParams.getRoomId(), mExtraParams.optionalData(), mExtraParams.getUuid());
    }

    /**
     * Each callback reads mExtraParams when the event arrives, so a replacement set through
     * setExtraParams receives later events.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            ClientLog.v(TAG, "onFirstRemoteVideoDecoded : uid: " + uid + " width:" + width + " height: " + height + " elapsed: " + elapsed);
            mExtraParams.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            ClientLog.v(TAG, "uid: " + uid + " muted: " + muted);
            mExtraParams.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            ClientLog.v(TAG, "onUserOffline : uid: " + uid + " reson :" + reason);
            mExtraParams.onUserOffline(uid, reason);
        }
    };

    private void setupLocalVideo() {
        checkSecurity();
        if (mParams.getLocalLayout() == null) {
            throw new RuntimeException("Please Call Init !!Don't Pass A null LocalContainer!!!");
        }
        SurfaceView surface = RtcEngine.CreateRendererView(mParams.getLocalLayout().getContext());
        // Raises the local surface above the remote SurfaceView so the preview can overlay it.
        surface.setZOrderMediaOverlay(true);
        mParams.getLocalLayout().addView(surface);
        // Uses the uid held by mExtraParams now, so setExtraParams must come before initParams to
        // affect the local canvas.
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, 3, mExtraParams.getUuid()));
    }

    private void setupVideoProfile() {
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoProfile(30, false);
    }


    public int switchCamera() {
        return mRtcEngine.switchCamera();
    }


    public void destroy() {
        ClientLog.w(TAG, "Called  VideoChatManager destroy");
        mParams = null;
        mExtraParams = null;
        // Static call that releases the engine; the mRtcEngine field still holds its reference.
        RtcEngine.destroy();
    }

    public VideoChatManager initParams(VideoParams params) {
        mParams = params;
        ClientLog.d(TAG, "init params: " + getVideoParamsString());
        initAgoraEngineAndLocalVideo();
        checkSecurity();
        return this;
    }

    public VideoChatManager joinRoom(){
        ClientLog.w(TAG, "Called  VideoChatManager joinRoom");
        // The audio profile is applied before joining so it is in effect for the call.
        mRtcEngine.setAudioProfile(mExtraParams.getAudioProfile(), 0);
        joinChannel();
        return this;
    }

    public void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    public int muteLocalAudioStream(boolean mute) {
        return mRtcEngine.muteLocalAudioStream(mute);
    }

    /**
     * Hides the local preview as well as stopping the stream, assuming child 0 of the local layout
     * is the surface added by setupLocalVideo; a missing child or failed cast is caught and
     * logged, and the engine call still runs.
     */
    public int muteLocalVideoStream(boolean mute) {
        ClientLog.w(TAG, "Called  VideoChatManager muteLocalVideoStream");
        ViewGroup view = mParams.getLocalLayout();
        if (view != null) {
            try {
                SurfaceView surfaceV = (SurfaceView) view.getChildAt(0);
                surfaceV.setZOrderMediaOverlay(!mute);
                surfaceV.setVisibility(mute?View.GONE:View.VISIBLE);
            } catch (Exception e) {
                ClientLog.w(TAG, "muteLocalVideoStream failed !!No View Found");
            }
        }
        return mRtcEngine.muteLocalVideoStream(mute);
    }

    public VideoChatManager setExtraParams(ExtraVideoParams extraParams) {
        mExtraParams = extraParams;
        return this;
    }


    public void setupRemoteVideo(int uid){
        FrameLayout fVWorkSpace = (FrameLayout)mParams.getRemoteLayout();
        // Only one remote view is ever attached
        if(fVWorkSpace.getChildCount()>=1){
            return;
        }
        SurfaceView surfaceView = RtcEngine.CreateRendererView(fVWorkSpace.getContext());
        fVWorkSpace.addView(surfaceView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 3, uid));
        // The tag records which uid this view renders.
        surfaceView.setTag(uid);
    }

}
