/*
 * Drives the health flow end to end against the StubServer: a push broadcast, its notification,
 * the health screen, the three setup screens, and back to the health screen with steps, detail and
 * medals. Step data for yesterday and today is seeded before the push so the later screens can
 * read it. AppRunner.next takes the next activity the last click started, while settle and
 * runUntil run queued work until the screens update. Each step depends on the state the previous
 * one left on the server, so the clicks must stay in this order.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HealthActivity;
import cn.bradalin.tmred.activity.HealthDetailActivity;
import cn.bradalin.tmred.activity.HealthMedalActivity;
import cn.bradalin.tmred.activity.HealthReportActivity;
import cn.bradalin.tmred.activity.HealthSetActivity;
import cn.bradalin.tmred.activity.HealthSetTargetActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.HealthHandlers;
import stubserver.StubServer;

/**
 * Health: a push notice opens the health screen, whose own refresh brings the child's profile; a
 * child with no body profile is set up through height and weight (an empty height is refused by
 * the app's own check), the body report and the step target; then today's steps against the
 * target, the day's history and an earned medal show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HealthJobTest {

    @Test
    public void setUpTheChildAndSeeStepsHistoryAndMedals() throws Exception {
        TestFamily family = TestFamily.signIn();
        String watchId = family.watch.get("user_id").getAsString();
        StubServer server = TestServer.current();
        long now = System.currentTimeMillis();
        // Yesterday gets 12000 steps, enough for the medal read at the end; today gets 4200, the
        // count both health screens show.
        HealthHandlers.watchSteps(server, watchId, now - 86400000L, 12000);
        HealthHandlers.watchSteps(server, watchId, now, 4200);

        // Signed in, the watch page not opened (no profiles cached): a notice naming the child's
        // health page comes and is clicked.
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast goes to this app's own package with the push receive action; msg_data
        // carries JSON bytes naming the page, a push id and the child's user id.
        Intent pushed = new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName());
        pushed.putExtra("msg_data", ("{\"page\":\"info\",\"push_id\":\"h1\",\"user_id\":\"" + watchId + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(pushed);
        AppRunner.settle();
        // Sending the first notification's content intent acts as the user's tap.
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        AppRunner.settle();
        // The health page opens and its shown window gets focus, as the system gives it; its own
        // refresh then answers: the child's profile is not set up yet.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent, with window focus given as the system would, so the
        // screen's refresh starts.
        Activity home = Robolectric.buildActivity(HealthActivity.class, opened).setup().windowFocusChanged(true).get();
        // Moves the clock 3 seconds so delayed work on the screen runs.
        AppRunner.advance(3000);
        // The info block is INVISIBLE while the child has no body profile.
        assertTrue(AppRunner.runUntil(() -> home.findViewById(R.id.rl_info).getVisibility() == View.INVISIBLE, 10000));
        ViewGroup pager = home.findViewById(R.id.viewPager);
        assertEquals("Child", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The avatar click comes before setup; the setup button must still be visible afterwards.
        pager.getChildAt(0).performClick(); // the child's avatar: no space before the profile is set up
        View setUp = home.findViewById(R.id.tv_next);
        assertEquals(View.VISIBLE, setUp.getVisibility());
        setUp.performClick();

        Activity set = AppRunner.next();
        assertTrue(set instanceof HealthSetActivity);
        // Height empty, weight 28: the app's own check refuses this input.
        input(set, R.id.et_set_height, "");
        input(set, R.id.et_set_weight, "28");
        set.findViewById(R.id.nextimg).performClick();
        // The latest toast is the app's refusal, and no screen was started.
        assertEquals("请输入身高和体重", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.next());

        // Only the height is filled now; the weight of 28 stays from before.
        input(set, R.id.et_set_height, "130");
        set.findViewById(R.id.nextimg).performClick();
        Activity report = AppRunner.next();
        assertTrue(report instanceof HealthReportActivity);
        // 28 kg over 1.3 m squared (1.69) is 16.57, shown rounded as 16.6.
        assertEquals("BMI 16.6，体型正常", ((TextView) report.findViewById(R.id.tv_report)).getText().toString());
        report.findViewById(R.id.nextimg).performClick();

        Activity target = AppRunner.next();
        assertTrue(target instanceof HealthSetTargetActivity);
        // The target screen opens at 10000 steps.
        assertEquals("10000", ((TextView) target.findViewById(R.id.tv_target)).getText().toString());
        ((SeekBar) target.findViewById(R.id.sb_target)).setProgress(36843);
        assertEquals("8000", ((TextView) target.findViewById(R.id.tv_target)).getText().toString());
        target.findViewById(R.id.nextimg).performClick();
        // The click saves the profile to the server; the test waits until the stub has it, then
        // checks the three stored values.
        assertTrue(AppRunner.runUntil(() -> HealthHandlers.bodyProfile(server, watchId) != null, 10000));
        AppRunner.settle();
        JsonObject saved = HealthHandlers.bodyProfile(server, watchId);
        assertEquals(130f, saved.get("height").getAsFloat(), 0f);
        assertEquals(28f, saved.get("weight").getAsFloat(), 0f);
        assertEquals(8000, saved.get("target_step").getAsInt());

        Activity health = AppRunner.next();
        assertTrue(health instanceof HealthActivity);
        // Today's seeded 4200 steps against the new 8000 target.
        assertEquals("4200", ((TextView) health.findViewById(R.id.tv_baby_steps)).getText().toString());
        assertEquals("目标：8000", ((TextView) health.findViewById(R.id.tv_baby_targetsteps)).getText().toString());

        health.findViewById(R.id.layout_sport).performClick();
        Activity detail = AppRunner.next();
        assertTrue(detail instanceof HealthDetailActivity);
        // The detail screen repeats today's count.
        assertEquals("4200", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv4)).getText().toString());

        // The dynamic list: the two medals earned yesterday (12000 steps), then today's rank.
        ListView dynamics = health.findViewById(R.id.lv_list);
        // Position 3 of the dynamic list is expected to be a medal entry; clicking it opens that
        // medal's screen.
        dynamics.performItemClick(null, 3, 0);
        Activity medal = AppRunner.next();
        assertTrue(medal instanceof HealthMedalActivity);
        // The medal's title as the app shows it.
        assertEquals("万步达人", ((TextView) medal.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Sets the text of the edit field inside a TextViewWithClean.
     */
    private static void input(Activity screen, int id, String text) {
        ((TextViewWithClean) screen.findViewById(id)).getEditText().setText(text);
    }
}
