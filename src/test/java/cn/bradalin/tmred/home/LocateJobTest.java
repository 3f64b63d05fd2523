/*
 * Walks a signed-in family through the home and location screens against a stub server seeded with
 * places, a watch report and, in one test, a class-time rule. With the choreographer paused,
 * frames and the work queued behind them run only when AppRunner or framesUntil moves the clock.
 * Progress is checked through the server's request log and beep count and through the PositionBean
 * rows in the member list. The last test creates and destroys the location service twice, then
 * requires that no registered receiver still listens for Wi-Fi scan results. Three helpers poll
 * frames, count requests by path, and find a member's row.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.activity.SceneSetAListViewActivity;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.evrovan.map.loc.SGLocService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * The home map shows where the watch is with its address; on the location screen the
 * refresh asks the service for the family's positions, the watch's position comes back onto the
 * member list, and its row asks the watch to ring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class LocateJobTest {

    @Test
    public void watchIsLocatedShownWithItsAddressAndRung() throws InterruptedException {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        // The report lies 0.001° of longitude from Maple Garden and well away from Oak School, and
        // the home line is expected to name the first place's address.
        HomeHandlers.addPlace(server, "Maple Garden", "1 Maple Road", 116.398, 39.909);
        HomeHandlers.addPlace(server, "Oak School", "9 Oak Street", 116.420, 39.930);
        HomeHandlers.watchReports(server, watchId, 116.397, 39.909, 40);
        PhoneLocation.bind();

        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        TextView where = home.findViewById(R.id.role_location);
        assertEquals(View.VISIBLE, where.getVisibility());
        assertTrue(where.getText().toString().endsWith("在1 Maple Road"));

        // The online watch's marker pulses without end: its frames (and the work queued behind a
        // frame) run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        LocationActivity screen = AppRunner.launch(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("activity", "Flow"));
        // The count is taken after launch because opening the screen may already have called sync;
        // only the refresh must add to it.
        int before = count(server, "/geo/sync.do");
        screen.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();

        assertTrue(count(server, "/geo/sync.do") > before);
        // The paused clock is moved 2 s so that list updates queued behind frames are delivered.
        AppRunner.advance(2000);
        ListView list = screen.findViewById(R.id.listview);
        int position = positionOf(list, watchId);
        // The row carries the reported position as the same decimal strings, and its range is 40.
        PositionBean shown = (PositionBean) list.getAdapter().getItem(position);
        assertEquals("116.397", shown.getLongitude());
        assertEquals("39.909", shown.getLatitude());
        assertEquals(40, shown.getRange());

        // With a null convertView, the adapter builds a fresh row, so the test holds its own view
        // to click.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.layout_call).performClick();
        // The row's ring sign runs once the service took the command.
        assertTrue(framesUntil(() -> row.findViewById(R.id.itemrowbtn).getBackground() instanceof AnimationDrawable));
        assertEquals(1, HomeHandlers.beepsOf(server, watchId));
    }

    @Test
    public void ringCancelledInClassTimeRingsOnTheNextTap() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        HomeHandlers.watchReports(server, watchId, 116.397, 39.909, 40);
        // Class time all day on every day, as the service holds it; the class-mode list fetches it.
        server.store.<JsonObject>table("scenes").put(watchId, JsonParser.parseString("{scenestate:1,scenestart:0,"
                + "sceneend:1439,scenestart2:0,sceneend2:0,scenedays:'1111111'}").getAsJsonObject());
        // The class-mode list must fetch the rule before the location screen opens.
        AppRunner.launch(SceneSetAListViewActivity.class, new Intent().putExtra("userid", watchId));
        ShadowChoreographer.setPaused(true);
        LocationActivity screen = AppRunner.launch(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("activity", "Flow"));
        screen.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();
        AppRunner.advance(2000);
        ListView list = screen.findViewById(R.id.listview);
        View row = list.getAdapter().getView(positionOf(list, watchId), null, list);

        // The first tap's dialog is cancelled; the second tap must open a fresh warning rather
        // than stay cancelled.
        row.findViewById(R.id.layout_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        row.findViewById(R.id.layout_call).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_ok).performClick();
        // Confirming the warning must produce exactly one beep within 10 s.
        assertTrue(AppRunner.runUntil(() -> HomeHandlers.beepsOf(server, watchId) == 1, 10000));
    }

    @Test
    public void anEndedLocationServiceNoLongerHearsWifiScans() {
        Robolectric.buildService(SGLocService.class).create().destroy();
        // A second create/destroy round checks that a restart does not leave a receiver behind
        // either.
        Robolectric.buildService(SGLocService.class).create().destroy();
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    /** Moves the clock on a frame at a time until done holds, for at most five seconds. */
    private static boolean framesUntil(BooleanSupplier done) throws InterruptedException {
        long limit = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < limit) {
            // Each step moves the main looper by 16 ms, about one frame, and the 5 ms real sleep
            // lets background threads deliver replies.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a timeout returns false.
        return done.getAsBoolean();
    }

    private static int count(StubServer server, String path) {
        int n = 0;
        for (String request : server.requests()) {
            // Only exact path matches count; the request log lists each request in turn.
            n += request.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static int positionOf(ListView list, String userId) {
        // If the adapter is null, the loop ends at once and the row counts as missing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not PositionBean are skipped, and members are matched by user_id.
            if (item instanceof PositionBean && userId.equals(((PositionBean) item).user_id)) {
                return i;
            }
        }
        // Failing here, rather than returning −1, names the missing member in the test report.
        throw new AssertionError("the member list does not show " + userId);
    }
}
