/*
 * Deletes one short number row. The view leaves both shortNumLayout and the shortNumViews list,
 * and the add row is shown again because a slot is now free.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class PhoneAddContactsRemoveListener implements View.OnClickListener {
    final PhoneAddContactsActivity activity;
    final View view;

    PhoneAddContactsRemoveListener(PhoneAddContactsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.shortNumLayout.removeView(view);
        activity.shortNumViews.remove(view);
        activity.addLayout.setVisibility(View.VISIBLE);
    }
}
