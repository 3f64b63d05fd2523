package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.PositionModeSetActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 3: choosing the power-saving positioning mode is sent for the watch, and the screen marks
 * it as the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PositionModeJobTest {

    @Test
    public void powerSavingModeIsSaved() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionModeSetActivity.class)
                .putExtra("userid", watchId)
                .putExtra("positionmode", 2);
        PositionModeSetActivity screen = AppRunner.launch(PositionModeSetActivity.class, intent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.normal_mode_img).getVisibility());

        screen.findViewById(R.id.power_mode_layout).performClick();
        AppRunner.settle();

        assertEquals(3, TestServer.current().store.users.get(watchId).get("geo_mode").getAsInt());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.power_mode_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.normal_mode_img).getVisibility());
    }
}
