package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

/**
 * Applies a picked time to on or off, expressed as minutes since midnight, then uploads it.
 */
class AutoShutTimeListener implements TimePickerHelper.DatePickerListener {
    final AutoShutActivity activity;

    AutoShutTimeListener(AutoShutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        // 1: editing power-on time, 2: editing power-off time
        if (activity.pendingTarget == 1) {
            // Stored in minutes: 7:30 gives 450.
            int picked = hour * 60 + minute;
            // The new value is checked before it is stored; a rejected value leaves the stored time,
            // label and upload untouched.
            if (picked == activity.offMinutes) {
                activity.showKnowDialog("开机时间不能与关机时间相同");
                return;
            }
            activity.onMinutes = picked;
            activity.tvOn.setText(Utils.padTwoDigits(hour) + ":"
                    + Utils.padTwoDigits(minute));
        } else if (activity.pendingTarget == 2) {
            int picked = hour * 60 + minute;

            if (activity.onMinutes == picked) {
                activity.showKnowDialog("开机时间不能与关机时间相同");
                return;
            }
            activity.offMinutes = picked;
            activity.tvOff.setText(Utils.padTwoDigits(hour) + ":"
                    + Utils.padTwoDigits(minute));
        }
        // Also runs when pendingTarget is neither 1 nor 2.
        activity.uploadOnTime();
    }
}
