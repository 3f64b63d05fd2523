/*
 * Closes the story setting confirmation dialog when cancel is clicked, leaving the switch and
 * openState untouched.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class StorySetCancelListener implements View.OnClickListener {

    final StorySetActivity activity;
    final AlertDialog dialog;

    StorySetCancelListener(StorySetActivity activity,
                           AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
