/*
 * Each test starts from a fresh manager, initialised on two empty FrameLayouts with channel
 * "room", and checks the values the manager's RtcEngine recorded. tearDown destroys the engine, so
 * the next setUp gets a new one. The tests cover the local preview, the join values taken from
 * ExtraVideoParams, a single remote surface, mutes and the camera switch, engine events reaching
 * the hooks, and cleanup.
 */
package com.mi.mimsgsdk;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.mi.mimsgsdk.videochat.ExtraVideoParams;
import com.mi.mimsgsdk.videochat.VideoParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoChatManagerTest {
    private FrameLayout local;
    private FrameLayout remote;
    private VideoChatManager manager;
    private RtcEngine engine;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        local = new FrameLayout(activity);
        remote = new FrameLayout(activity);
        // initParams returns the manager itself, which lets setUp assign it in the same chain.
        manager = new VideoChatManager().initParams(new VideoParams(local, remote, "room"));
        engine = manager.mRtcEngine;
    }

    @After
    public void tearDown() {
        RtcEngine.destroy();
    }

    @Test
    public void initParamsEnablesVideoAndAddsLocalPreview() {
        assertTrue(engine.videoEnabled);
        assertEquals(1, local.getChildCount());
        // The preview surface in the container and the local canvas's view are the same object.
        assertSame(local.getChildAt(0), engine.localCanvas.view);
    }

    @Test
    public void joinRoomUsesExtraParams() {
        // "tok" becomes the token, 7 the joined uid and 5 the audio profile, while the channel
        // comes from VideoParams.
        manager.setExtraParams(new ExtraVideoParams("tok", 7, "opt", 5)).joinRoom();
        assertEquals(5, engine.audioProfile);
        assertEquals("tok", engine.token);
        assertEquals("room", engine.channel);
        assertEquals(7, engine.joinedUid);
    }

    @Test
    public void setupRemoteVideoAddsOneSurfaceOnly() {
        manager.setupRemoteVideo(3);
        // Ignored once a remote surface exists, so the canvases keep only uid 3.
        manager.setupRemoteVideo(4);
        assertEquals(1, remote.getChildCount());
        assertEquals(1, engine.remoteCanvases.size());
        assertEquals(3, engine.remoteCanvases.get(0).uid);
    }

    @Test
    public void mutesHidePreviewAndSwitchCamera() {
        manager.muteLocalAudioStream(true);
        manager.muteLocalVideoStream(true);
        assertTrue(engine.audioMuted);
        assertTrue(engine.videoMuted);
        assertEquals(View.GONE, ((SurfaceView) local.getChildAt(0)).getVisibility());
        // Unmuting video makes the preview visible again.
        manager.muteLocalVideoStream(false);
        assertEquals(View.VISIBLE, local.getChildAt(0).getVisibility());
        manager.switchCamera();
        assertFalse(engine.frontCamera);
    }

    @Test
    public void engineEventsReachTheHooks() {
        List<String> seen = new ArrayList<>();
        // Only two hooks are overridden, so onFirstRemoteVideoDecoded keeps its default and adds
        // nothing, which the expected list checks.
        manager.setExtraParams(new ExtraVideoParams() {
            @Override public void onUserMuteVideo(int uid, boolean muted) { seen.add("mute " + uid + " " + muted); }
            @Override public void onUserOffline(int uid, int reason) { seen.add("offline " + uid + " " + reason); }
        });
        engine.handler.onUserMuteVideo(9, true);
        engine.handler.onUserOffline(9, 1);
        engine.handler.onFirstRemoteVideoDecoded(9, 1, 1, 1);
        assertEquals(List.of("mute 9 true", "offline 9 1"), seen);
    }

    @Test
    public void leaveAndDestroy() {
        manager.joinRoom();
        manager.leaveChannel();
        assertNull(engine.channel);
        manager.destroy();
        // destroy clears the manager's params as well, and create then returns a new engine.
        assertNull(manager.mParams);
        assertFalse(RtcEngine.create(local.getContext(), "id", null) == engine);
    }
}
