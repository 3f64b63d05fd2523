/*
 * Checks the watch's positioning mode round trip. The signed-in family's watch starts with
 * geo_mode 2, shown as Normal, and the mode screen opened from the watch page marks normal. A tap
 * on the power-saving row should store geo_mode 3 on the stub server and update both screens.
 * WatchPage wraps opening, tapping and going back, and the watch id read from the family record
 * keys the server lookup.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.settings.WatchPage;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing the power-saving positioning mode from the watch page's row is sent for the
 * watch, the screen marks it as the chosen one, and the row shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, instrumentedPackages = "com.evrovan.map.mobile.engine",
        shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class, MapEngineStandIn.ControllerNatives.class})
public class PositionModeJobTest {

    @Test
    public void powerSavingModeIsSaved() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        // This is set before WatchPage.open, so the page loads 2, which it shows as Normal.
        family.watch.addProperty("geo_mode", 2);
        WatchPage watch = WatchPage.open();
        assertEquals("Normal", watch.text(R.id.position_mode));
        Activity screen = watch.tap(R.id.position_layout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.normal_mode_img).getVisibility());

        screen.findViewById(R.id.power_mode_layout).performClick();
        AppRunner.settle();

        // The server's user record for this watch must now hold 3.
        assertEquals(3, TestServer.current().store.users.get(watchId).get("geo_mode").getAsInt());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.power_mode_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.normal_mode_img).getVisibility());
        // Returning to the watch page is what lets its row show the new choice.
        watch.back(screen);
        assertEquals("Power saving", watch.text(R.id.position_mode));
    }
}
