/*
 * Click listener that launches the contact picker for a new short number row. It passes the
 * current child count of shortNumContainer, so two existing rows give 2.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class PhoneAddM1ContactsAddListener implements View.OnClickListener {
    final PhoneAddM1ContactsActivity activity;

    PhoneAddM1ContactsAddListener(PhoneAddM1ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchContactPicker(activity.shortNumContainer.getChildCount());
    }
}
