/*
 * Handles hour and minute picks from a PickerDialog for the single time range on
 * SceneSetDetailActivity. pickTarget 1 edits the start and 2 edits the end; any other value only
 * stores the pick. Times are compared as minutes from midnight against the other end of the range,
 * so start stays strictly before end. A rejected pick shows a toast and leaves the label and the
 * stored minutes unchanged.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.PickerDialog;

class SceneDetailPickerListener implements PickerDialog.DatePickerListener {

    final SceneSetDetailActivity activity;

    SceneDetailPickerListener(SceneSetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(String value) {
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        // Stored before validation, so pickHour and pickMinute hold the last pick even when it is
        // rejected.
        this.activity.pickHour = hour;
        this.activity.pickMinute = minute;
        if (this.activity.pickTarget == 1) {
            // 开始时间选择 - 验证：必须早于结束时间
            if (this.activity.pickHour * 60 + this.activity.pickMinute < this.activity.endMinutes) {
                // Example: 08:30 is 510 minutes. With endMinutes 600 the pick is accepted; with
                // endMinutes 510 it is rejected, because equal times are not allowed.
                this.activity.startMinutes = this.activity.pickHour * 60 + this.activity.pickMinute;
                this.activity.startTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickHour)).append(":").append(Utils.padTwoDigits(this.activity.pickMinute)));
            } else {
                Toast.makeText(this.activity, "开始时间不得大于结束时间", Toast.LENGTH_SHORT).show();
            }
        } else if (this.activity.pickTarget == 2) {
            // 结束时间选择 - 验证：必须晚于开始时间
            if (this.activity.pickHour * 60 + this.activity.pickMinute > this.activity.startMinutes) {
                this.activity.endMinutes = this.activity.pickHour * 60 + this.activity.pickMinute;
                this.activity.endTimeText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickHour)).append(":").append(Utils.padTwoDigits(this.activity.pickMinute)));
            } else {
                Toast.makeText(this.activity, "结束时间必须大于起始时间", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
