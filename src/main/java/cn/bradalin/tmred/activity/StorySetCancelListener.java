package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the story-set dialog; leaves the switch state untouched.
 */
class StorySetCancelListener implements View.OnClickListener {

    final StorySetActivity activity;
    final AlertDialog dialog;

    StorySetCancelListener(StorySetActivity paramStorySetActivity,
                           AlertDialog paramAlertDialog) {
        this.activity = paramStorySetActivity;
        this.dialog = paramAlertDialog;
    }

    @Override
    public void onClick(View paramView) {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
        this.dialog.cancel();
    }
}
