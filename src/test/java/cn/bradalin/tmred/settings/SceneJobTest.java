/*
 * Drives the watch's silent-hours and daily schedule screens in a simulated app and checks what
 * the stub service stores. Each test signs a family in, launches the screen with the watch id,
 * taps switches, time pickers and day views, and saves. It then polls the service's scene or
 * schedule record until the change shows up. The scene and settings helpers read the stored record
 * back, and settings reads the slot array from within the scene.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SceneRepeatActivity;
import cn.bradalin.tmred.activity.SceneSetAListViewActivity;
import cn.bradalin.tmred.activity.SceneSetActivity;
import cn.bradalin.tmred.activity.SceneSetDetailActivity;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContactsHandlers;
import stubserver.HealthHandlers;

/**
 * Silent hours. The class mode of a watch (two time ranges and repeat days): switched on, a start
 * time picked, Saturday added through the repeat screen and saved. The sliced class mode (a list
 * of slots): a slot added, one edited to weekend days and one deleted. The daily schedule (the
 * morning item): switched on and its workday time picked; with none kept for the watch, it opens at
 * its default time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SceneJobTest {

    @Test
    public void classModeSwitchTimeAndRepeatDays() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        // The screen takes the watch id under the extra userid.
        SceneSetActivity screen = AppRunner.launch(SceneSetActivity.class, new Intent().putExtra("userid", watchId));

        screen.findViewById(R.id.scenemodelbtn).performClick();
        // The switch alone saves the scene, so scenestate becomes 1 before any other change; the
        // null check comes first because no scene exists until then.
        assertTrue(AppRunner.runUntil(() -> scene(watchId) != null && scene(watchId).get("scenestate").getAsInt() == 1, 10000));

        screen.findViewById(R.id.timestart).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 7:45 and tapping OK updates the label at once; it reaches the service only on
        // save.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:45", ((TextView) screen.findViewById(R.id.timestart)).getText().toString());

        screen.findViewById(R.id.repeatlayout).performClick();
        SceneRepeatActivity repeat = (SceneRepeatActivity) AppRunner.next();
        // Tapping day6 sets the sixth of the seven day characters, giving 1111110.
        repeat.findViewById(R.id.day6).performClick();
        repeat.findViewById(R.id.activity_base_title_left_iv).performClick();
        // The repeat screen's result is delivered to the scene screen by hand, since activities do
        // not pass results here.
        shadowOf(screen).receiveResult(repeat.getIntent(), shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());

        screen.findViewById(R.id.activity_base_title_right_iv).performClick();
        assertTrue(AppRunner.runUntil(() -> "1111110".equals(scene(watchId).get("scenedays").getAsString()), 10000));
        JsonObject saved = scene(watchId);
        // 07:45 is stored as minutes from midnight: 7 × 60 + 45 = 465.
        assertEquals(465, saved.get("scenestart").getAsInt());
        // The end time was not changed; 720 is 12 × 60, that is 12:00.
        assertEquals(720, saved.get("sceneend").getAsInt());
        assertEquals(1, saved.get("scenestate").getAsInt());
        AppRunner.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slotsAddedEditedAndDeleted() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        Intent open = new Intent().putExtra("userid", watchId);
        SceneSetAListViewActivity list = AppRunner.launch(SceneSetAListViewActivity.class, open);
        ListView slots = list.findViewById(R.id.listview);

        // Add: a new slot at its defaults (08:00-16:30, weekdays) joins the three default slots.
        list.findViewById(R.id.btn_add_scene).performClick();
        Activity detail = AppRunner.next();
        assertTrue(String.valueOf(detail), detail instanceof SceneSetDetailActivity);
        detail.findViewById(R.id.activity_base_title_right_iv).performClick();
        // scene is checked for null first, because settings dereferences the scene record.
        assertTrue(AppRunner.runUntil(() -> scene(watchId) != null && settings(watchId).size() == 4, 10000));
        // The new slot's end of 16:30 is 16 × 60 + 30 = 990.
        assertEquals(990, settings(watchId).get(3).getAsJsonObject().get("end").getAsInt());

        // Edit: the first slot is moved to the weekend.
        list = AppRunner.launch(SceneSetAListViewActivity.class, open);
        slots = list.findViewById(R.id.listview);
        // Header rows come before the slots, so the first slot's position is the header count.
        int first = slots.getHeaderViewsCount();
        slots.performItemClick(slots.getAdapter().getView(first, null, slots), first, first);
        detail = AppRunner.next();
        // Each of the seven day views is tapped once; the expected 0000011 shows every day's state
        // flipped.
        for (int day : new int[]{R.id.tv_week_1, R.id.tv_week_2, R.id.tv_week_3, R.id.tv_week_4, R.id.tv_week_5,
                R.id.tv_week_6, R.id.tv_week_7}) {
            detail.findViewById(day).performClick();
        }
        detail.findViewById(R.id.activity_base_title_right_iv).performClick();
        assertTrue(AppRunner.runUntil(() -> "0000011".equals(settings(watchId).get(0).getAsJsonObject().get("days").getAsString()), 10000));

        // Delete: the second slot (14:00) goes.
        list = AppRunner.launch(SceneSetAListViewActivity.class, open);
        slots = list.findViewById(R.id.listview);
        slots.performItemClick(slots.getAdapter().getView(first + 1, null, slots), first + 1, first + 1);
        detail = AppRunner.next();
        // The delete row removes the slot directly, with no confirmation dialog.
        detail.findViewById(R.id.rl_del).performClick();
        assertTrue(AppRunner.runUntil(() -> settings(watchId).size() == 3, 10000));
        JsonArray left = settings(watchId);
        // The first slot still starts at 480 (08:00); the remaining second starts at 1140 (19:00),
        // so the 14:00 slot is the one gone.
        assertEquals(480, left.get(0).getAsJsonObject().get("start").getAsInt());
        assertEquals(1140, left.get(1).getAsJsonObject().get("start").getAsInt());
        AppRunner.settle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void dailyScheduleSwitchedOnAndTimed() {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        // Opens the watch page and taps the function labeled 早间新闻, which opens a screen titled
        // 早知道.
        Activity screen = WatchPage.open().tapFunction("早间新闻");
        assertEquals("早知道", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        screen.findViewById(R.id.iv_switch).performClick();
        // Switching on creates the watch's schedule record of kind 1 on the service.
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.schedule(TestServer.current(), watchId, 1) != null, 10000));
        AppRunner.settle();
        screen.findViewById(R.id.tv_on).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 07:10 is stored as workday_time 7 × 60 + 10 = 430.
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.schedule(TestServer.current(), watchId, 1).get("workday_time").getAsInt() == 430, 10000));
        assertEquals(1, HealthHandlers.schedule(TestServer.current(), watchId, 1).get("state").getAsInt());
        assertEquals("07:10", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());
    }

    @Test
    public void dailyScheduleOpensWhenTheServiceHasNoneForTheWatch() {
        TestFamily.signIn();
        JsonObject none = new JsonObject();
        // An empty items array makes the service report no schedule for the watch.
        none.add("items", new JsonArray());
        // Replaces the service's schedule handler for this test only, so every schedule request
        // gets the empty reply.
        TestServer.current().handleUser("/schedule/everyday/get.do", (exchange, user) -> exchange.ok(none));
        Activity screen = WatchPage.open().tapFunction("早间新闻");
        AppRunner.settle();
        // With nothing stored, the screen still opens and shows its default time of 08:00.
        assertEquals("08:00", ((TextView) screen.findViewById(R.id.tv_on)).getText().toString());
    }

    private static JsonObject scene(String watchId) {
        // Returns null while the service has stored no scene for the watch.
        return ContactsHandlers.scene(TestServer.current(), watchId);
    }

    private static JsonArray settings(String watchId) {
        // The slots live in the scene's setting array, in stored order.
        return scene(watchId).getAsJsonArray("setting");
    }
}
