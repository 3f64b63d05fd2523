/*
 * Completes a bind in the same way as BindEndCallback. On success it opens
 * BindEndFamilyViewActivity with the local token, stores phone, nickname, avatar and user id as a
 * contact, and closes SetBabyDataActivity. A failure result is ignored.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ContactSyncUtils;

class BindEndCallbackAlt implements ResultCallback {
    final SetBabyDataActivity activity;

    BindEndCallbackAlt(SetBabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        try {
            Intent intent = new Intent();
            intent.putExtra("token", this.activity.getLocalString("token", ""));
            intent.setClass(this.activity, BindEndFamilyViewActivity.class);
            this.activity.startActivity(intent);
            // Any exception from starting the activity or saving the contact is printed and
            // swallowed.
            ContactSyncUtils.saveContact(this.activity.phone, this.activity.nickname, this.activity.avatarBitmap, this.activity.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because it runs after the try, finish happens whether or not the steps above succeeded.
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... objects) {
    }
}
