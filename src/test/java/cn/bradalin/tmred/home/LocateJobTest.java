package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/**
 * Job 2: on the location screen the refresh asks the service for the family's positions, and the
 * watch's reported position comes back onto the member list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class LocateJobTest {

    @Test
    public void refreshBringsTheWatchPosition() {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String watchId = family.watch.get("user_id").getAsString();
        HomeHandlers.watchReports(server, watchId, 116.397, 39.909, 40);
        PhoneLocation.bind();

        LocationActivity screen = AppRunner.launch(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("activity", "Flow"));
        int before = count(server, "/geo/sync.do");
        screen.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();

        assertTrue(count(server, "/geo/sync.do") > before);
        PositionBean shown = findShown((ListView) screen.findViewById(R.id.listview), watchId);
        assertEquals("116.397", shown.getLongitude());
        assertEquals("39.909", shown.getLatitude());
        assertEquals(40, shown.getRange());
    }

    private static int count(StubServer server, String path) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static PositionBean findShown(ListView list, String userId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PositionBean && userId.equals(((PositionBean) item).user_id)) {
                return (PositionBean) item;
            }
        }
        throw new AssertionError("the member list does not show " + userId);
    }
}
