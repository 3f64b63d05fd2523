/*
 * Removes one short number row from PhoneAddM1ContactsActivity. The row is dropped from both
 * shortNumContainer and the shortNumViews list, then the add row is shown again so another row can
 * be added.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class PhoneAddM1ContactsRemoveListener implements View.OnClickListener {
    final PhoneAddM1ContactsActivity activity;
    final View view;

    PhoneAddM1ContactsRemoveListener(PhoneAddM1ContactsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.shortNumContainer.removeView(view);
        activity.shortNumViews.remove(view);
        activity.addShortNumLayout.setVisibility(View.VISIBLE);
    }
}
