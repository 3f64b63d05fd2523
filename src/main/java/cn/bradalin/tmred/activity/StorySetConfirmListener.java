package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirm button of the story-set dialog: applies the switch change, then closes the dialog.
 */
class StorySetConfirmListener implements View.OnClickListener {

    final StorySetActivity activity;
    final AlertDialog dialog;

    StorySetConfirmListener(StorySetActivity paramStorySetActivity,
                            AlertDialog paramAlertDialog) {
        this.activity = paramStorySetActivity;
        this.dialog = paramAlertDialog;
    }

    @Override
    public void onClick(View paramView) {
        // Toggle runs before dismiss so the request starts while the activity is still showing the
        // dialog.
        this.activity.toggleSwitch();
        this.dialog.dismiss();
    }
}
