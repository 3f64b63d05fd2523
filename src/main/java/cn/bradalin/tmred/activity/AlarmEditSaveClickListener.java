/*
 * Click handler for an alarm editor's repeat dialog. It normalises the chosen repeat days, writes
 * them and the repeat type into the alarm being edited, refreshes the repeat display and closes
 * the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmEditSaveClickListener implements View.OnClickListener {

    final AlarmEditActivity activity;
    final AlertDialog dialog;

    AlarmEditSaveClickListener(AlarmEditActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When String.valueOf(repeatDays) is seven '0' characters, no day is selected, so
        // repeatType is reset to 0.
        if (activity.repeatDays != null && String.valueOf(activity.repeatDays).equals("0000000")) {
            activity.repeatType = 0;
        }
        // The stored alarm is updated only in edit mode with an in-range position. Otherwise only
        // the view is refreshed.
        if (activity.editMode == AlarmEditActivity.MODE_EDIT && activity.alarmList != null
                && activity.alarmList.size() > activity.alarmPosition) {
            activity.alarmList.get(activity.alarmPosition).setDays(String.valueOf(activity.repeatDays));
            activity.alarmList.get(activity.alarmPosition).setRepeat(activity.repeatType);
        }

        activity.updateRepeatView();

        dialog.cancel();
    }
}
