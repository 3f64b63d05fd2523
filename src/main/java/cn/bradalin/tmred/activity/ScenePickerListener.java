/*
 * Validates PickerDialog picks for the four times on SceneSetActivity: morning start, morning end,
 * afternoon start and afternoon end. pickerTarget 1, 2 and 3 select the first three, and any other
 * value selects the afternoon end. Each pick is compared as minutes from midnight against its
 * neighbours. If startMinutes < endMinutes < startMinutes2 < endMinutes2 held before a pick, it
 * still holds afterwards. An accepted pick updates the minutes field and its label; a rejected one
 * only calls showTextToast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.PickerDialog;

class ScenePickerListener implements PickerDialog.DatePickerListener {

    final SceneSetActivity activity;

    ScenePickerListener(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(String value) {
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        // Saved before validation, so a rejected pick still replaces pickerHour and pickerMinute.
        this.activity.pickerHour = hour;
        this.activity.pickerMinute = minute;
        if (this.activity.pickerTarget == 1) {
            // 上午开始时间：必须小于上午结束时间
            if (this.activity.pickerHour * 60 + this.activity.pickerMinute < this.activity.endMinutes) {
                this.activity.startMinutes = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                this.activity.timeStartText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
            } else {
                this.activity.showTextToast("上午开始时间不得大于结束时间。");
            }
        } else if (this.activity.pickerTarget == 2) {
            // 上午结束时间：必须在 (上午开始时间, 下午开始时间) 区间内
            int total = this.activity.pickerHour * 60 + this.activity.pickerMinute;
            // Example: morning 08:00–11:30 (480 to 690) and afternoon starting at 14:00 (840). A
            // pick of 12:00 is 720, which lies inside (480, 840), so endMinutes becomes 720.
            if (total > this.activity.startMinutes && total < this.activity.startMinutes2) {
                this.activity.endMinutes = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                this.activity.timeEndText.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
            } else if (total >= this.activity.startMinutes2) {
                // Values equal to a bound fall into one of these two branches, so a rejected pick
                // always shows exactly one message.
                this.activity.showTextToast("上午结束时间不得大于下午开始时间。");
            } else if (total <= this.activity.startMinutes) {
                this.activity.showTextToast("上午开始时间不得大于结束时间。");
            }
        } else if (this.activity.pickerTarget == 3) {
            // 下午开始时间：必须在 (上午结束时间, 下午结束时间) 区间内
            int total = this.activity.pickerHour * 60 + this.activity.pickerMinute;
            // Example: with endMinutes 690 and endMinutes2 1080, 13:30 (810) is accepted, while
            // 11:00 (660) hits the first error message.
            if (total < this.activity.endMinutes2 && total > this.activity.endMinutes) {
                this.activity.startMinutes2 = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                this.activity.timeStartText2.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
            } else if (total <= this.activity.endMinutes) {
                this.activity.showTextToast("上午结束时间不得大于下午开始时间。");
            } else if (total >= this.activity.endMinutes2) {
                this.activity.showTextToast("下午开始时间不得大于结束时间。");
            }
        } else {
            // 下午结束时间：必须大于下午开始时间
            if (this.activity.pickerHour * 60 + this.activity.pickerMinute > this.activity.startMinutes2) {
                // Reached for any pickerTarget other than 1–3. Only the lower bound startMinutes2
                // is checked here.
                this.activity.endMinutes2 = this.activity.pickerHour * 60 + this.activity.pickerMinute;
                this.activity.timeEndText2.setText(new StringBuilder().append(Utils.padTwoDigits(this.activity.pickerHour)).append(":").append(Utils.padTwoDigits(this.activity.pickerMinute)));
            } else {
                this.activity.showTextToast("下午开始时间不得大于结束时间。");
            }
        }
    }
}
