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

        Activity screen = AppRunner.launch(AutoShutActivity.class, new Intent().putExtra("UserId", watchId));
        screen.findViewById(R.id.scenemodelbtn).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId) != null, 10000));

        screen.findViewById(R.id.tv_on).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("on").getAsInt() == 450, 10000));

        JsonObject saved = SettingsHandlers.autoSwitch(TestServer.current(), watchId);
        assertEquals(1380, saved.get("off").getAsInt());
        assertEquals(1, saved.get("open").getAsInt());
        AppRunner.settle();
        assertEquals("07:30", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());
    }

    @Test
    public void aRejectedPowerOnTimeIsNotSentWithTheNextChange() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();

        Activity screen = AppRunner.launch(AutoShutActivity.class, new Intent().putExtra("UserId", watchId));
        screen.findViewById(R.id.scenemodelbtn).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId) != null, 10000));

        // 23:00 is the power-off time, so this power-on time is refused.
        screen.findViewById(R.id.tv_on).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_know).performClick();
        assertEquals("06:00", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());

        screen.findViewById(R.id.tv_off).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("off").getAsInt() == 1320, 10000));
        assertEquals(360, SettingsHandlers.autoSwitch(TestServer.current(), watchId).get("on").getAsInt());
    }
}
