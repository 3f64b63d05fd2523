/*
 * Checks the order rules of silent-hours times by picking each time through pick and reading the
 * toast that pick leaves. A refused pick leaves the field unchanged, which shown confirms by
 * joining the fields' texts, while an accepted pick shows no toast. Each test starts from the
 * screen's defaults, so every refused time below equals a neighbouring default.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SceneSetActivity;
import cn.bradalin.tmred.activity.SceneSetDetailActivity;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Time ranges of silent hours: the class mode keeps morning start < morning end < afternoon start
 * < afternoon end, refusing a picked time that breaks the order; a slot keeps start < end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SceneRulesTest {

    @Test
    public void classModeRangesStayInOrder() {
        String watchId = TestFamily.signIn().watch.get("user_id").getAsString();
        SceneSetActivity screen = AppRunner.launch(SceneSetActivity.class, new Intent().putExtra("userid", watchId));
        screen.findViewById(R.id.scenemodelbtn).performClick();
        AppRunner.settle();
        // Defaults: 08:00-12:00 and 14:00-16:00.
        assertEquals("上午开始时间不得大于结束时间。", pick(screen, R.id.timestart, 12, 0));
        // 14:00 for the morning end meets the afternoon start and is refused.
        assertEquals("上午结束时间不得大于下午开始时间。", pick(screen, R.id.timeend, 14, 0));
        assertEquals("上午开始时间不得大于结束时间。", pick(screen, R.id.timeend, 8, 0));
        assertEquals("上午结束时间不得大于下午开始时间。", pick(screen, R.id.timestart2, 12, 0));
        assertEquals("下午开始时间不得大于结束时间。", pick(screen, R.id.timestart2, 16, 0));
        assertEquals("下午开始时间不得大于结束时间。", pick(screen, R.id.timeend2, 14, 0));
        assertEquals("08:00 12:00 14:00 16:00", shown(screen, R.id.timestart, R.id.timeend, R.id.timestart2, R.id.timeend2));

        // Within the order each time is taken: the morning may end right before the afternoon starts.
        pick(screen, R.id.timeend, 13, 59);
        pick(screen, R.id.timestart2, 14, 30);
        pick(screen, R.id.timeend2, 17, 0);
        assertEquals("08:00 13:59 14:30 17:00", shown(screen, R.id.timestart, R.id.timeend, R.id.timestart2, R.id.timeend2));
    }

    @Test
    public void slotStartsBeforeItEnds() {
        String watchId = TestFamily.signIn().watch.get("user_id").getAsString();
        Activity detail = AppRunner.launch(SceneSetDetailActivity.class,
                new Intent().putExtra("userid", watchId).putExtra("sceneBean", new SceneBean()));
        // A new slot: 08:00-16:30.
        assertEquals("开始时间不得大于结束时间", pick(detail, R.id.tv_scene_start, 16, 30));
        assertEquals("结束时间必须大于起始时间", pick(detail, R.id.tv_scene_end, 8, 0));
        // One minute short of the end is accepted, and the end can then move to 23:59.
        pick(detail, R.id.tv_scene_start, 16, 29);
        pick(detail, R.id.tv_scene_end, 23, 59);
        assertEquals("16:29 23:59", shown(detail, R.id.tv_scene_start, R.id.tv_scene_end));
    }

    /** Taps a time, picks hour:minute and returns the toast the screen showed for it, if any. */
    private static String pick(Activity screen, int field, int hour, int minute) {
        // Cleared first, so a pick that shows no toast returns nothing rather than an earlier
        // toast's text.
        ShadowToast.reset();
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String shown(Activity screen, int... fields) {
        StringBuilder text = new StringBuilder();
        for (int field : fields) {
            // A space goes before every text except the first.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(field)).getText());
        }
        return text.toString();
    }
}
