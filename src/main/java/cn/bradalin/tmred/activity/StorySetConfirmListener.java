/*
 * Handles the confirm button of the story setting dialog by asking the activity to toggle the
 * switch and then dismissing the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class StorySetConfirmListener implements View.OnClickListener {

    final StorySetActivity activity;
    final AlertDialog dialog;

    StorySetConfirmListener(StorySetActivity activity,
                            AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleSwitch();
        this.dialog.dismiss();
    }
}
