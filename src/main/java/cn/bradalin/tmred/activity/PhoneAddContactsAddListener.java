package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * Adds a short number row, passing the current row count as the new row's index.
 */
class PhoneAddContactsAddListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsAddListener(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addShortNumber(activity.shortNumLayout.getChildCount());
    }
}
