package cn.bradalin.tmred.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.videocall.VideoCallActivity;
import cn.bradalin.tmred.videocall.base.CallDirection;

import com.google.gson.JsonObject;
import com.tencent.callsdk.ILVCallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Video calls through the app's call screen over the call stand-in: the watch's call is taken and
 * the watch hangs up; the watch is called (the invitation goes over the push connection) and the
 * phone hangs up. Then how the screen tells the ways a call ends apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class VideoCallJobTest {
    /**
     * Set only by connectPush; it stays null when a test never starts the push service.
     */
    private ServiceController<TCPService> push;

    /** The host stops the service it started (StandInApplication ends its connection with the app). */
    @After
    public void stopPush() {
        if (push != null) {
            push.destroy();
        }
    }

    @Test
    public void takeTheWatchsCallAndCallTheWatch() {
        TestFamily family = TestFamily.signIn();
        String parentId = family.parent.get("user_id").getAsString();
        String watchId = family.watch.get("user_id").getAsString();

        Activity callIn = watchCalls(watchId, parentId);
        assertEquals(View.VISIBLE, callIn.findViewById(R.id.btn_accept).getVisibility());
        callIn.findViewById(R.id.btn_accept).performClick();
        AppRunner.settle();
        // Accepting joins both sides, so the call manager lists two members.
        assertEquals(2, ILVCallManager.getInstance().getMembers().size());
        // The watch ends the call it placed, after the phone accepted it.
        ILVCallManager.getInstance().otherSideEnds(ILVCallManager.getInstance().getCurrentCallId());
        AppRunner.advance(3000);
        assertEquals("通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(callIn.isFinishing());

        // Marking the watch online in the server's store lets the outgoing call connect. The
        // second test never sets it and gets the offline text instead.
        TestServer.current().store.users.get(watchId).addProperty("online", 1);
        connectPush(parentId);
        Activity callOut = callWatch(watchId, parentId);
        // A start time other than 0 shows the call connected before the phone hangs up.
        assertTrue(AppRunner.runUntil(() -> ILVCallManager.getInstance().getCallStartTime() != 0, 10000));
        callOut.findViewById(R.id.btn_hangeup).performClick();
        AppRunner.advance(3000);
        assertEquals("通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(callOut.isFinishing());
        // After the phone hangs up, the manager holds no current call, reported as id 0.
        assertEquals(0, ILVCallManager.getInstance().getCurrentCallId());
    }

    @Test
    public void eachWayACallEndsIsToldApart() {
        TestFamily family = TestFamily.signIn();
        String parentId = family.parent.get("user_id").getAsString();
        String watchId = family.watch.get("user_id").getAsString();

        // Hanging up before accepting counts as a refusal. The watch cancelling before any answer
        // gets a different toast, checked next.
        Activity refused = watchCalls(watchId, parentId);
        refused.findViewById(R.id.btn_hangeup).performClick();
        AppRunner.advance(3000);
        assertEquals("已拒接，通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        Activity cancelled = watchCalls(watchId, parentId);
        ILVCallManager.getInstance().otherSideEnds(ILVCallManager.getInstance().getCurrentCallId());
        AppRunner.advance(3000);
        assertEquals("对方已取消呼叫", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        connectPush(parentId);
        Activity offline = callWatch(watchId, parentId);
        AppRunner.advance(3000);
        assertEquals(offline.getString(R.string.callstate_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    /** The watch calls the parent through the call service; the app opens its call screen. */
    private static Activity watchCalls(String watchId, String parentId) {
        // The watch is the caller and the parent the only member. The 2 and the empty string are
        // passed as they stand.
        ILVCallManager.getInstance().receiveCall(watchId, Collections.singletonList(parentId), 2, "");
        Application app = RuntimeEnvironment.getApplication();
        // The call screen is started from the application, so the started activity is looked for
        // on the application's shadow.
        assertTrue(AppRunner.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Activity screen = AppRunner.next();
        assertEquals(VideoCallActivity.class, screen.getClass());
        return screen;
    }

    /** The call screen as the home screen's video call button opens it for the watch. */
    private static Activity callWatch(String watchId, String parentId) {
        ArrayList<String> members = new ArrayList<>();
        members.add(watchId);
        // An outgoing call from the parent, with the watch as its only member.
        Intent intent = new Intent()
                .putExtra("type", CallDirection.CallOut.getValue())
                .putExtra("LocalUserId", parentId)
                .putExtra("CallType", 2)
                .putStringArrayListExtra("callMembers", members);
        return AppRunner.launch(VideoCallActivity.class, intent);
    }

    /** The push service runs and has signed in at the stand-in. */
    private void connectPush(String parentId) {
        // Only created, never started by a command. It is kept so stopPush can destroy it.
        push = Robolectric.buildService(TCPService.class).create();
        // Polls for up to 30 s until a push to the parent returns a count above 0. The test takes
        // that as the service being signed in.
        assertTrue(AppRunner.runUntil(() -> TestServer.current().push(parentId, 1, (JsonObject) null) > 0, 30000));
    }
}
