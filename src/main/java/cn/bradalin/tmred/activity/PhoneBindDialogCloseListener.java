/*
 * Click listener that finishes PhoneBindDialogActivity, closing the dialog-style screen without
 * opening anything else.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class PhoneBindDialogCloseListener implements View.OnClickListener {
    final PhoneBindDialogActivity activity;

    PhoneBindDialogCloseListener(PhoneBindDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
