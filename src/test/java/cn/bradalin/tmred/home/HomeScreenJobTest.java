package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 1: after sign-in the home screen opens on the watch tab with the watch's map, and its
 * bottom tabs switch the page (the map shows only on the watch tab; the "me" tab shows the parent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class HomeScreenJobTest {

    @Test
    public void homeShowsTheChildAndSwitchesTabs() {
        TestFamily.signIn();
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));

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
