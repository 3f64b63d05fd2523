/*
 * Click listener that passes the current number of short-number rows in shortNumContainer to the
 * activity's showDeleteConfirm.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class AddContactButtonListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;

    AddContactButtonListener(PhoneT2AddorEditContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showDeleteConfirm(activity.shortNumContainer.getChildCount());
    }
}
