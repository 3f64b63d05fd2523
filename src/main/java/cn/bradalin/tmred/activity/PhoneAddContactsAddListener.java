package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * Adds an empty short number row (the activity caps the number of rows).
 */
class PhoneAddContactsAddListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsAddListener(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addShortNumber("");
    }
}
