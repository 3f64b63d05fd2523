/*
 * Opens AutoShutActivity for the signed-in watch, taps its switch and waits for the server's
 * auto-switch record. It then picks times through the real TimePickerDialog and polls that record.
 * Times are minutes since midnight: 07:30 is 7*60+30 = 450, 23:00 is 1380, 22:00 is 1320 and 06:00
 * is 360. The second test checks that a refused power-on time never enters the app's state, so the
 * next save still carries 360.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.AutoShutActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SettingsHandlers;

/**
 * Auto power off and on: switching it on saves the shown times, and a picked power-on time is
 * saved as minutes since midnight, checked at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AutoShutJobTest {

    @Test
    public void switchOnAndSetThePowerOnTime() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();

        Activity screen = switchedOn(watchId);

        pickTime(screen, R.id.tv_on, 7, 30);
        // The poll checks only the on field; the other fields are checked once it reaches 450.
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("on").getAsInt() == 450, 10000));

        JsonObject saved = SettingsHandlers.autoSwitch(TestServer.current(), watchId);
        // 1380 is the power-off time saved when the switch went on, and changing the on time
        // leaves it as it was.
        assertEquals(1380, saved.get("off").getAsInt());
        // open 1 records the switch as on.
        assertEquals(1, saved.get("open").getAsInt());
        AppRunner.settle();
        // Pending work is settled first, so the row shows the time as it stands after the save has
        // been handled.
        assertEquals("07:30", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());
    }

    @Test
    public void aRejectedPowerOnTimeIsNotSentWithTheNextChange() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();

        Activity screen = switchedOn(watchId);

        // 23:00 is the power-off time, so this power-on time is refused.
        pickTime(screen, R.id.tv_on, 23, 0);
        AppRunner.settle();
        // The refusal notice is dismissed through the btn_know button in its decor view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_know).performClick();
        // The row keeps the earlier 06:00 rather than the refused 23:00.
        assertEquals("06:00", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());

        pickTime(screen, R.id.tv_off, 22, 0);
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("off").getAsInt() == 1320, 10000));
        // The off change still sends 360 (06:00) for the on time, not the refused 1380.
        assertEquals(360, SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("on").getAsInt());
    }

    /** The watch's auto power off/on screen, switched on and saved at the stand-in. */
    private static Activity switchedOn(String watchId) {
        // This screen takes the watch id in the UserId extra, not user_id.
        Activity screen = AppRunner.launch(AutoShutActivity.class, new Intent().putExtra("UserId", watchId));
        screen.findViewById(R.id.scenemodelbtn).performClick();
        // Waits only until a record exists; the callers check its fields.
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId) != null, 10000));
        return screen;
    }

    /** Taps a time row and picks the time in the app's time picker. */
    private static void pickTime(Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The latest dialog is taken to be the picker that the row tap opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime sets the picker's fields, and the positive button then passes them to the
        // app's listener as a user's tap would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
