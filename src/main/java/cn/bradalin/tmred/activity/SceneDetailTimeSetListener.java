/*
 * Validates system TimePickerDialog picks for SceneSetDetailActivity's start and end times,
 * selected by pickTarget 1 and 2. Other target values only store the pick. Each pick must first
 * pass an hour check (before 12) and then an ordering check against the other end. Each check has
 * its own toast, and a failure changes neither the minutes nor the label.
 */
package cn.bradalin.tmred.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.bradalin.tmred.utils.Utils;

class SceneDetailTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SceneSetDetailActivity activity;

    SceneDetailTimeSetListener(SceneSetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Written before any check, so a rejected pick still replaces pickHour and pickMinute.
        this.activity.pickHour = hourOfDay;
        this.activity.pickMinute = minute;
        if (this.activity.pickTarget == 1) {
            // 开始时间选择 - 必须在12:00之前
            if (this.activity.pickHour < 12) {
                // 验证：开始时间必须小于结束时间
                if (this.activity.pickHour * 60 + this.activity.pickMinute < this.activity.endMinutes) {
                    // Example: endMinutes 690 (11:30) and a pick of 09:15 gives 555, which is
                    // below 690, so startMinutes becomes 555.
                    this.activity.startMinutes = this.activity.pickHour * 60 + this.activity.pickMinute;
                    this.activity.startTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickHour)).append(":").append(Utils.padTwoDigits(this.activity.pickMinute)));
                } else {
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached for any hour from 12 to 23, because hourOfDay runs 0–23. This means
                // 12:00 itself is refused.
                Toast.makeText(this.activity, "请设置开始时间", Toast.LENGTH_SHORT).show();
            }
        } else if (this.activity.pickTarget == 2) {
            // 结束时间选择 - 必须在12:00之前
            if (this.activity.pickHour < 12) {
                // 验证：结束时间必须大于开始时间
                if (this.activity.pickHour * 60 + this.activity.pickMinute > this.activity.startMinutes) {
                    // Example: startMinutes 480 (08:00) and a pick of 11:15 gives 675, which is
                    // above 480, so endMinutes becomes 675 and the label shows 11:15.
                    this.activity.endMinutes = this.activity.pickHour * 60 + this.activity.pickMinute;
                    this.activity.endTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickHour)).append(":").append(Utils.padTwoDigits(this.activity.pickMinute)));
                } else {
                    Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "请设置结束时间", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
