/*
 * Opens BindEndFamilyViewActivity from the activity held by a SendApplyUserInfoCallback, then
 * finishes that activity so going back does not return to it.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

class OpenBindEndRunnable implements Runnable {
    final SendApplyUserInfoCallback callback;

    OpenBindEndRunnable(SendApplyUserInfoCallback callback) {
        this.callback = callback;
    }

    public void run() {
        Intent intent = new Intent();
        intent.setClass(this.callback.activity, BindEndFamilyViewActivity.class);
        this.callback.activity.startActivity(intent);
        this.callback.activity.finish();
    }
}
