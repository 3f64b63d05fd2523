package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.HomeHandlers;

/**
 * Job 1: after sign-in the home screen opens on the watch tab with the child's watch (name,
 * battery, its function page) and its map (the child marked online), and its bottom tabs switch
 * the page (the map shows only on the watch tab; the "me" tab shows the parent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class HomeScreenJobTest {

    @Test
    public void homeShowsTheChildAndSwitchesTabs() {
        TestFamily family = TestFamily.signIn();
        family.watch.addProperty("status_power", 6);
        family.watch.addProperty("status_power_percent", 75);
        HomeHandlers.watchReports(TestServer.current(), family.watch.get("user_id").getAsString(), 116.397, 39.909, 40);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The map's own 30 s refresh shows the watch's state as the service last told it.
        AppRunner.advance(30000);
        View timo = home.getSupportFragmentManager().findFragmentByTag("timo").getView();
        assertTrue(shows(timo, "Child"));
        assertTrue(shows(timo, "75%"));
        ImageView child = (ImageView) home.findViewById(R.id.role_img);
        assertEquals(R.drawable.stand_online, Shadows.shadowOf(child.getDrawable()).getCreatedFromResId());
        // The more button opens the shown watch's function page.
        home.findViewById(R.id.timo_more).performClick();
        Activity more = AppRunner.next();
        assertEquals("Child的手表", ((TextView) more.findViewById(R.id.activity_base_title_tv)).getText().toString());

        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        View map = home.findViewById(R.id.home_map_container);
        assertEquals("timo", tabs.getCurrentTabTag());
        assertTrue(attached(home, "timo"));
        assertTrue(attached(home, "map"));
        assertEquals(View.VISIBLE, map.getVisibility());

        tabs.setCurrentTabByTag("social");
        AppRunner.settle();
        assertEquals("social", tabs.getCurrentTabTag());
        assertTrue(attached(home, "social"));
        assertEquals(View.INVISIBLE, map.getVisibility());

        tabs.setCurrentTabByTag("i");
        AppRunner.settle();
        assertEquals("i", tabs.getCurrentTabTag());
        assertTrue(shows(home.getSupportFragmentManager().findFragmentByTag("i").getView(), "Parent"));

        tabs.setCurrentTabByTag("timo");
        AppRunner.settle();
        assertEquals("timo", tabs.getCurrentTabTag());
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    private static boolean attached(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        return fragment.isAdded() && !fragment.isDetached();
    }

    /** True when a shown TextView under view holds text. */
    static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
