/*
 * Walks VideoChatManager through its life inside a Robolectric activity, printing after each step
 * the flags the manager's RtcEngine recorded. The steps depend on their order. initParams sets up
 * the engine with video on and a local preview. setExtraParams comes before joinRoom because the
 * join takes its values. destroy ends the engine, so a later create gives a new one.
 */
package com.mi.mimsgsdk;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mi.mimsgsdk.videochat.ExtraVideoParams;
import com.mi.mimsgsdk.videochat.VideoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.agora.rtc.RtcEngine;

/** Example: a video chat in an Activity, printing what the manager and the engine stand-in did. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout local = new FrameLayout(activity);
        FrameLayout remote = new FrameLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(local);
        root.addView(remote);
        activity.setContentView(root);

        VideoChatManager manager = new VideoChatManager();
        manager.initParams(new VideoParams(local, remote, "room-42"));
        // mRtcEngine is read directly from the same package and kept, so later prints show the
        // same engine's flags.
        RtcEngine engine = manager.mRtcEngine;
        System.out.println("initParams: video on " + engine.videoEnabled + ", local views " + local.getChildCount());

        // The first, second and fourth values come back below as token, uid and audio profile:
        // token-1, 1001 and 4.
        manager.setExtraParams(new ExtraVideoParams("token-1", 1001, "{}", 4) {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                System.out.println("hook: first remote video of " + uid + " " + width + "x" + height);
                // The hook calls back into the manager, so the first decoded frame from a user
                // sets up that user's remote view.
                manager.setupRemoteVideo(uid);
            }
        });
        manager.joinRoom();
        System.out.println("joinRoom: channel " + engine.channel + ", token " + engine.token
                + ", uid " + engine.joinedUid + ", audio profile " + engine.audioProfile);

        manager.setupRemoteVideo(2002);
        // Only the first call adds a view, so 2003 changes nothing and the count stays 1.
        manager.setupRemoteVideo(2003);
        System.out.println("setupRemoteVideo twice: remote views " + remote.getChildCount()
                + ", tag " + remote.getChildAt(0).getTag());

        manager.muteLocalAudioStream(true);
        manager.muteLocalVideoStream(true);
        SurfaceView preview = (SurfaceView) local.getChildAt(0);
        System.out.println("mutes: audio " + engine.audioMuted + ", video " + engine.videoMuted
                + ", preview hidden " + (preview.getVisibility() == View.GONE));
        manager.switchCamera();
        System.out.println("switchCamera: front camera " + engine.frontCamera);

        // Fired as the engine would fire it. The hook then calls setupRemoteVideo(2002), which
        // adds nothing because a remote view already exists.
        engine.handler.onFirstRemoteVideoDecoded(2002, 640, 480, 12);

        manager.leaveChannel();
        System.out.println("leaveChannel: channel " + engine.channel);
        manager.destroy();
        System.out.println("destroy: engine created again on next initParams " + (RtcEngine.create(activity, "x", null) != engine));
    }
}
