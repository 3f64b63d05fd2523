/*
 * Applies a time picked in ScheduleSetActivity to the story field chosen by timeTarget: 1 sets the
 * workday time and 2 the weekend time. Each is stored as minutes since midnight and written to its
 * text view as two padded parts joined by a colon. saveSchedule runs after every pick, even when
 * timeTarget matches neither.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.PickerDialog;

class TimePickListener implements PickerDialog.DatePickerListener {
    final ScheduleSetActivity activity;

    TimePickListener(ScheduleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextInput(String s) {
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        if (this.activity.timeTarget == 1) {
            // Example: 7:05 is stored as 7 * 60 + 5 = 425.
            this.activity.story.workday_time = (hour * 60) + minute;
            this.activity.workdayTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(hour)).append(":").append(Utils.padTwoDigits(minute)));
        } else if (this.activity.timeTarget == 2) {
            this.activity.story.weekend_time = (hour * 60) + minute;
            this.activity.weekendTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(hour)).append(":").append(Utils.padTwoDigits(minute)));
        }
        this.activity.saveSchedule();
    }
}
