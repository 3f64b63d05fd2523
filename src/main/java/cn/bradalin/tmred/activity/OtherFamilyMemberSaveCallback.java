/*
 * On a successful save, reports RESULT_OK to the calling activity and closes. A failure leaves the
 * screen open with no result set.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import android.app.Activity;

class OtherFamilyMemberSaveCallback implements ResultCallback {
    final OtherFamilyMemberActivity activity;

    OtherFamilyMemberSaveCallback(OtherFamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
