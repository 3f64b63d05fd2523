/*
 * Checks that the watch's function grid draws each switch from the settings the test server stores
 * for the watch, and that tapping the 情景模式 cell opens SceneSetAListViewActivity when the stored
 * features set sliced_classroom_mode. The test writes the watch's rows into the store's
 * watch_settings and timo_features tables before launching home, so the app's first load reads
 * them. The helpers switchShown and position find grid cells by their label text.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.SceneSetAListViewActivity;
import cn.bradalin.tmred.home.MapEngineStandIn;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * The watch's function page shows the watch's switches as the service keeps them
 * (/social/getswitchs.do), and its class mode opens the screen for the features the watch
 * reports (/timo/feature/support.do: sliced class mode gives the list of class periods).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class WatchSwitchesJobTest {

    @Test
    public void functionPageShowsSwitchesAndOpensClassModeAsTheWatchSupports() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        Store store = TestServer.current().store;
        JsonObject settings = new JsonObject();
        // alarm 1 and scene 0 give one switch in each state, so the on and off drawables can be
        // told apart.
        settings.addProperty("alarm", 1);
        settings.addProperty("scene", 0);
        // Both tables are keyed by the watch's user_id and are filled before any screen opens.
        store.table("watch_settings").put(watchId, settings);
        JsonObject features = new JsonObject();
        features.addProperty("sliced_classroom_mode", 1);
        store.table("timo_features").put(watchId, features);

        // The home screen is launched directly, without the sync steps that WatchPage.home() runs.
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.timo_more).performClick();
        Activity page = AppRunner.next();
        GridView grid = page.findViewById(R.id.funciton_girdview);
        assertEquals(R.drawable.ic_more_function_switch_on, switchShown(grid, "闹钟"));
        assertEquals(R.drawable.ic_more_function_switch_off, switchShown(grid, "情景模式"));

        int scene = position(grid, "情景模式");
        // The click uses a freshly built cell at the found position, with the position also passed
        // as the id, as WatchPage.tapFunction does.
        grid.performItemClick(grid.getAdapter().getView(scene, null, grid), scene, scene);
        // The page's toString is the failure message, so a failure names the page that did not
        // open the expected screen.
        assertTrue(String.valueOf(page), AppRunner.next() instanceof SceneSetAListViewActivity);
    }

    // First asserts that the switch icon is visible, then returns the resource id the icon was
    // made from. Comparing resource ids avoids comparing drawables.
    private static int switchShown(GridView grid, String name) {
        View cell = grid.getAdapter().getView(position(grid, name), null, grid);
        ImageView icon = cell.findViewById(R.id.iv_switch);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // For example, a switch stored as 1 is expected to give ic_more_function_switch_on here.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    // Linear search of the adapter by label. A missing name throws AssertionError with the name,
    // rather than returning a position.
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no function " + name);
    }
}
