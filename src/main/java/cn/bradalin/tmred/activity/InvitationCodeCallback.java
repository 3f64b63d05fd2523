/*
 * After an invitation code succeeds, asks ActivityStack to finish InputInvitationCodeActivity,
 * starts HomeActivity and finishes the current activity. The response arguments are not read, and
 * failures do nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.dataManager.ResultCallback;

class InvitationCodeCallback implements ResultCallback {
    final FindFamilyActivity activity;

    InvitationCodeCallback(FindFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        Intent intent = new Intent();
        intent.setClass(this.activity, HomeActivity.class);
        ActivityStack.getInstance().finishActivitiesOfClass(InputInvitationCodeActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {

    }
}
