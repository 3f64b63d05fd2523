/*
 * Calls AlarmUtils' static helpers directly, with no screens. It covers repeat labels from a mode
 * and seven day flags, the setting request built from an indexed alarm list, the JSON for each
 * alarm, and whether a one-off alarm is still due. Alarms come from the alarm helper with a time
 * in minutes, day flags, a repeat mode, state 1 and any number of watch ids.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.AlarmUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How alarms are encoded for the service: repeat days as seven Monday-first flags with their
 * labels, the alarm list sent whole (without the deleted one), and the watch's own alarm sound
 * sent only for a single watch that supports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AlarmRepeatRulesTest {

    @Test
    public void repeatDaysGetTheirCommonNamesElseTheListedDays() {
        // In mode 1, a flag string that matches a common pattern gets that pattern's label and
        // ignores the third argument.
        assertEquals("每天", AlarmUtils.getRepeatLabel(1, "1111111".toCharArray(), "x"));
        assertEquals("不重复", AlarmUtils.getRepeatLabel(1, "0000000".toCharArray(), "x"));
        assertEquals("工作日", AlarmUtils.getRepeatLabel(1, "1111100".toCharArray(), "x"));
        assertEquals("周末", AlarmUtils.getRepeatLabel(1, "0000011".toCharArray(), "x"));
        // A pattern with no common label returns the third argument unchanged.
        assertEquals("周一周三", AlarmUtils.getRepeatLabel(1, "1010000".toCharArray(), "周一周三"));
        // Not repeating (mode 0) whatever days were ticked.
        assertEquals("不重复", AlarmUtils.getRepeatLabel(0, "1111111".toCharArray(), "x"));
    }

    @Test
    public void alarmListIsSentWithoutTheDeletedAlarm() throws Exception {
        // Times are minutes from midnight, so 420 is 07:00 and 1290 is 21:30. The list is indexed
        // before any request is built.
        ArrayList<AlarmInfoBean> alarms = AlarmUtils.assignIndexNums(new ArrayList<>(Arrays.asList(
                alarm(420, "1111100", 1, "101"), alarm(1290, "0000011", 1, "101"))));
        // With 1 as the second argument, the 07:00 alarm is left out and only the 21:30 one is
        // sent, with its days and single watch id intact. With 0, both alarms are sent.
        JSONArray sent = new JSONArray(AlarmUtils.buildSettingRequest(alarms, 1, 0).getParams().get("setting"));
        assertEquals(1, sent.length());
        JSONObject left = sent.getJSONObject(0);
        assertEquals(1290, left.getInt("time"));
        assertEquals("0000011", left.getString("days"));
        assertEquals(101, left.getJSONArray("user_ids").getInt(0));
        assertEquals(2, new JSONArray(AlarmUtils.buildSettingRequest(alarms, 0, 0).getParams().get("setting")).length());
    }

    @Test
    public void watchAlarmSoundIsSentOnlyForOneSupportingWatch() throws Exception {
        AlarmInfoBean one = alarm(420, "1111111", 1, "101");
        one.setSupport_alarm(1);
        one.setAlarm(7);
        // Same sound and support as the first alarm, but for two watch ids.
        AlarmInfoBean two = alarm(420, "1111111", 1, "101", "102");
        two.setSupport_alarm(1);
        two.setAlarm(7);
        JSONArray json = AlarmUtils.toAlarmJson(new ArrayList<>(Arrays.asList(one, two)));
        // The sound is written only for the alarm with one watch. The two-watch alarm keeps both
        // ids but has no alarm key.
        assertEquals(7, json.getJSONObject(0).getLong("alarm"));
        assertFalse(json.getJSONObject(1).has("alarm"));
        assertTrue(json.getJSONObject(1).getJSONArray("user_ids").length() == 2);
    }

    /**
     * The first argument packs yyMMddHHmm into an int, and 2,103,091,405 stays below
     * Integer.MAX_VALUE (2,147,483,647). The 480 minutes are 08:00.
     */
    @Test
    public void aOneOffAlarmWhoseDayHasPassedIsNoLongerValid() {
        // Set on the 9th of March 2021 until 14:05 for 08:00: it rang on the 10th.
        assertFalse(AlarmUtils.isAlarmValid(2103091405, 480));
    }

    /**
     * Builds an alarm with state 1 and a mutable list of the given watch ids, with its time in
     * minutes.
     */
    private static AlarmInfoBean alarm(int minute, String days, int repeat, String... watchIds) {
        AlarmInfoBean alarm = new AlarmInfoBean();
        alarm.setTime(minute);
        alarm.setDays(days);
        alarm.setRepeat(repeat);
        alarm.setState(1);
        alarm.setUser_ids(new ArrayList<>(Arrays.asList(watchIds)));
        return alarm;
    }
}
