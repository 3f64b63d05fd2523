/*
 * Robolectric tests of the health screens' input rules, each starting from a signed-in family. The
 * first two tests launch a real activity with the watch's user_id as UserId, then read toasts,
 * started intents and widget state. The third writes step-history JSON straight into UserDataCache
 * and reads it back. The private helpers fill both fields and tap next, and build history JSON
 * whose hourly stamps count back from a given newest one.
 */
package cn.bradalin.tmred.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HealthSetActivity;
import cn.bradalin.tmred.activity.HealthSetTargetActivity;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the health screens rest on: height and weight take one decimal at most and are refused
 * when zero or 1000 and over; the step target moves in whole thousands between the report's bounds
 * and an out-of-range suggestion falls back to 10000; a cached 24-hour step history is dropped an
 * hour after its newest hour began.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HealthRulesTest {

    @Test
    public void heightAndWeightTakeOneDecimalAndAreBounded() {
        TestFamily family = TestFamily.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Activity set = AppRunner.launch(HealthSetActivity.class,
                new Intent().putExtra("UserId", family.watch.get("user_id").getAsString()));
        // Drops whatever the launch itself started, so the later getNextStartedActivity calls see
        // only what the next-button taps start.
        shadowOf(app).clearNextStartedActivities();

        submit(set, "1000", "30");
        assertEquals("请输入合理的身高体重数值", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion cannot pass on the toast left by the 1000 case.
        ShadowToast.reset();
        submit(set, "120", "0.0");
        assertEquals("请输入合理的身高体重数值", ShadowToast.getTextOfLatestToast());
        // The queue was cleared after launch, so null here means neither refused submit started
        // the report page.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second decimal is not taken: the field keeps what it held.
        EditText weight = ((TextViewWithClean) set.findViewById(R.id.et_set_weight)).getEditText();
        weight.setText("30.4");
        weight.setText("30.45");
        assertEquals("30.4", weight.getText().toString());
        submit(set, "172.5", "30.4");
        Intent report = shadowOf(app).getNextStartedActivity();
        // Delta 0: the float extras must equal the typed values exactly.
        assertEquals(172.5f, report.getFloatExtra("height", 0), 0f);
        assertEquals(30.4f, report.getFloatExtra("weight", 0), 0f);
        assertEquals("FromInitSet", report.getStringExtra("From"));
    }

    @Test
    public void theTargetMovesInThousandsAndAnOddSuggestionFallsBack() {
        TestFamily family = TestFamily.signIn();
        Activity target = AppRunner.launch(HealthSetTargetActivity.class, new Intent()
                .putExtra("UserId", family.watch.get("user_id").getAsString())
                .putExtra("From", "FromSpace")
                .putExtra("Target", 6000)
                .putExtra("suggest_step", 30000)
                .putExtra("MinStep", 1000)
                .putExtra("MaxStep", 20000));
        SeekBar chosen = target.findViewById(R.id.sb_target);
        TextView shown = target.findViewById(R.id.tv_target);
        // The expected positions fit a linear map of MinStep..MaxStep onto 0..100000. The 30000
        // suggestion is past MaxStep, so 10000 is used: (10000−1000)/19000×100000 = 47368.4, held
        // as 47368. The 6000 target gives 26315 the same way.
        assertEquals(47368, ((SeekBar) target.findViewById(R.id.sb_target_0)).getProgress());
        assertEquals(26315, chosen.getProgress());
        assertEquals("6000", shown.getText().toString());

        // Traced the same way, 50000 gives 1000 + 0.5×19000 = 10500, shown as 11000, so a half
        // rounds up to the next thousand. 2000 gives 1380, shown as 1000, and 100000 gives
        // MaxStep.
        chosen.setProgress(50000);
        assertEquals("11000", shown.getText().toString());
        chosen.setProgress(2000);
        assertEquals("1000", shown.getText().toString());
        chosen.setProgress(100000);
        assertEquals("20000", shown.getText().toString());
    }

    @Test
    public void aFullDayHistoryExpiresAnHourAfterItsNewestHour() {
        // Stamps are set against the real clock, because the cache judges age from the current
        // time.
        long now = System.currentTimeMillis();
        // The newest hour began 3000000 ms (50 minutes) ago, still inside the hour, so the history
        // comes back.
        UserDataCache.saveString("w1", history(24, now - 3000000L));
        assertNotNull(UserDataCache.getStepHistory("w1"));
        // The newest hour began exactly 3600000 ms ago, so the hour has passed and nothing comes
        // back.
        UserDataCache.saveString("w1", history(24, now - 3600000L));
        assertNull(UserDataCache.getStepHistory("w1"));
        // With only 23 entries and the newest two hours old it still comes back, so the expiry
        // applies only to a full 24-entry history.
        UserDataCache.saveString("w1", history(23, now - 7200000L));
        assertNotNull(UserDataCache.getStepHistory("w1"));
    }

    /**
     * Sets both fields through the TextViewWithClean wrappers' inner EditTexts and taps next; the
     * outcome shows only as a toast or a started intent.
     */
    private static void submit(Activity set, String height, String weight) {
        ((TextViewWithClean) set.findViewById(R.id.et_set_height)).getEditText().setText(height);
        ((TextViewWithClean) set.findViewById(R.id.et_set_weight)).getEditText().setText(weight);
        set.findViewById(R.id.nextimg).performClick();
    }

    /** A step history as the service sends it: hourly entries, the newest first. */
    private static String history(int hours, long newest) {
        JsonArray entries = new JsonArray();
        for (int i = 0; i < hours; i++) {
            JsonObject entry = new JsonObject();
            // Entry 0 is the newest: step rises by 100 per entry, and stamp is the newest minus i
            // hours in milliseconds, stored as a string.
            entry.addProperty("step", 100 * i);
            entry.addProperty("stamp", String.valueOf(newest - i * 3600000L));
            entries.add(entry);
        }
        JsonObject bean = new JsonObject();
        // The top-level step is a fixed total; the tests only check whether the history is
        // returned.
        bean.addProperty("step", 1000);
        bean.add("history", entries);
        return bean.toString();
    }
}
