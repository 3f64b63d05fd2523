/*
 * Signs in a test family, opens the alarm list for the family's watch, taps add and saves the
 * editor without changes. It then polls the test server's stored alarms for the family until one
 * appears. That alarm must be on and must list the watch's user_id, and the editor must then be
 * finishing.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.AlarmEditActivity;
import cn.bradalin.tmred.activity.AlarmListViewActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.SettingsHandlers;

/**
 * Alarms from the list screen: adding one opens the editor, and saving sends the family's alarm
 * list with the new alarm (the watch's id, switched on) to the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AlarmJobTest {

    @Test
    public void addAnAlarmFromTheListAndSaveIt() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        String familyId = family.family.get("id").getAsString();

        // The list screen takes the watch's id in the user_id extra.
        Activity list = AppRunner.launch(AlarmListViewActivity.class, new Intent().putExtra("user_id", watchId));
        list.findViewById(R.id.btn_add_scene).performClick();
        Activity editor = AppRunner.next();
        assertTrue(String.valueOf(editor), editor instanceof AlarmEditActivity);

        // The editor is saved with its defaults. The request is asynchronous, so the stored list
        // is polled for up to 10000 ms until it holds one alarm.
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRunner.runUntil(() -> SettingsHandlers.alarms(TestServer.current(), familyId).size() == 1, 10000));

        JsonArray alarms = SettingsHandlers.alarms(TestServer.current(), familyId);
        JsonObject alarm = alarms.get(0).getAsJsonObject();
        assertEquals(1, alarm.get("state").getAsInt());
        assertEquals(watchId, alarm.getAsJsonArray("user_ids").get(0).getAsString());
        // Pending work runs first, so any finish caused by handling the save has taken effect
        // before isFinishing is read.
        AppRunner.settle();
        assertTrue(editor.isFinishing());
    }
}
