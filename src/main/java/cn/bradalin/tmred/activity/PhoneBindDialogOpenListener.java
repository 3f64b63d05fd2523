/*
 * Click listener that opens PhoneBindActivity and then finishes PhoneBindDialogActivity, so the
 * dialog screen is replaced rather than left on the back stack.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

class PhoneBindDialogOpenListener implements View.OnClickListener {
    final PhoneBindDialogActivity activity;

    PhoneBindDialogOpenListener(PhoneBindDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
