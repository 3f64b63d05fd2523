/*
 * Handles the system TimePickerDialog for SceneSetActivity's four times, using pickerTarget codes
 * 1 (morning start), 2 (morning end), 3 (afternoon start) and anything else (afternoon end). Each
 * pick passes two checks in turn. First the hour must be in the right half of the day: before 12
 * for morning, 12 or later for afternoon. Then the time must be in order against the other end of
 * the same half. Failing either check shows a toast and leaves the minutes and label unchanged.
 * Because a morning value is at most 719 and an afternoon value at least 720, the morning end
 * always stays below the afternoon start.
 */
package cn.bradalin.tmred.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.bradalin.tmred.utils.Utils;

class SceneTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SceneSetActivity activity;

    SceneTimeSetListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Stored before any check, so a rejected pick still overwrites pickerHour and
        // pickerMinute.
        this.activity.pickerHour = hourOfDay;
        this.activity.pickerMinute = minute;
        if (this.activity.pickerTarget == 1) {
            // 上午开始时间选择 - 必须在12:00之前
            if (this.activity.pickerHour < 12) {
                // 验证：上午开始时间必须小于上午结束时间
                if (this.activity.pickerHour * 60 + this.activity.pickerMinute < this.activity.endMinutes) {
                    // Example: endMinutes 690 (11:30) and a pick of 09:15 gives 555, which is
                    // below 690, so startMinutes becomes 555.
                    this.activity.startMinutes = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                    this.activity.timeStartText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
                } else {
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "请设置上午时间", Toast.LENGTH_SHORT).show();
            }
        } else if (this.activity.pickerTarget == 2) {
            // 上午结束时间选择 - 必须在12:00之前
            if (this.activity.pickerHour < 12) {
                // 验证：上午结束时间必须大于上午开始时间
                if (this.activity.pickerHour * 60 + this.activity.pickerMinute > this.activity.startMinutes) {
                    this.activity.endMinutes = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                    this.activity.timeEndText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
                } else {
                    // Example: startMinutes 480 and a pick of 08:00 gives 480, which is not
                    // greater, so this toast shows.
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "请设置上午时间", Toast.LENGTH_SHORT).show();
            }
        } else if (this.activity.pickerTarget == 3) {
            // 下午开始时间选择 - 必须在12:00之后
            if (this.activity.pickerHour >= 12) {
                // 验证：下午开始时间必须小于下午结束时间
                if (this.activity.pickerHour * 60 + this.activity.pickerMinute < this.activity.endMinutes2) {
                    // Example: 12:00 is 720, the earliest afternoon time the hour check allows.
                    // With endMinutes2 1080 it becomes startMinutes2.
                    this.activity.startMinutes2 = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                    this.activity.timeStartText2.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
                } else {
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Covers hours 0–11; for example, 11:45 is refused as an afternoon start.
                Toast.makeText(this.activity, "请设置下午时间", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 下午结束时间选择 - 必须在12:00之后
            if (this.activity.pickerHour >= 12) {
                // 验证：下午结束时间必须大于下午开始时间
                if (this.activity.pickerHour * 60 + this.activity.pickerMinute > this.activity.startMinutes2) {
                    // Reached for any pickerTarget other than 1–3. Example: startMinutes2 840 and
                    // a pick of 18:00 gives 1080, so endMinutes2 becomes 1080.
                    this.activity.endMinutes2 = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                    this.activity.timeEndText2.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
                } else {
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any hour from 0 to 11 ends here, whatever the minute.
                Toast.makeText(this.activity, "请设置下午时间", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
