/*
 * After a successful bind from SetBabyDataActivity, opens BindEndFamilyViewActivity with the
 * stored token, saves the member as a phone contact and finishes the activity. A failure result
 * does nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ContactSyncUtils;

class BindEndCallback implements ResultCallback {
    final SetBabyDataActivity activity;

    BindEndCallback(SetBabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        try {
            Intent intent = new Intent();
            intent.putExtra("token", this.activity.getLocalString("token", ""));
            intent.setClass(this.activity, BindEndFamilyViewActivity.class);
            this.activity.startActivity(intent);
            // The contact is saved after navigation starts, so an error here is only printed and
            // does not stop the screen change.
            ContactSyncUtils.saveContact(this.activity.phone, this.activity.nickname, this.activity.avatarBitmap, this.activity.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call is outside the try, so the activity finishes even when the intent or contact
        // step throws.
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... objects) {
    }
}
