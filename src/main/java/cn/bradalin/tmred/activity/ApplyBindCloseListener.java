/*
 * Close button for the bind-request dialog; it finishes the activity without touching stored
 * requests.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ApplyBindCloseListener implements View.OnClickListener {

    final ApplyBindDialogActivity activity;

    ApplyBindCloseListener(ApplyBindDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
