/*
 * Click listener that removes its short-number row from both shortNumContainer and the
 * shortNumViews list, keeping the two in step, and shows the add-row layout again.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class RemoveViewListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final View view;

    RemoveViewListener(PhoneT2AddorEditContactActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(View v) {
        activity.shortNumContainer.removeView(view);
        activity.shortNumViews.remove(view);
        activity.addShortNumLayout.setVisibility(View.VISIBLE);
    }
}
