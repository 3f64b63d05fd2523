/*
 * Result callback for BabySetPhoneActivity. On success it hands the edited phone or short number
 * back to the caller with result code 200 and closes the activity; failure does nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;

class BabySetPhoneResultListener implements ResultCallback {
    final BabySetPhoneActivity activity;

    BabySetPhoneResultListener(BabySetPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        Intent itback = new Intent(this.activity, BabyDataActivity.class);
        // The extra that is set depends on which EditMode value actionType matches; if it matches
        // neither, the result intent still returns, but with no extra.
        if (this.activity.actionType == BabySetPhoneActivity.EditMode.phone.getValue()) {
            itback.putExtra("phone", this.activity.phone);
        } else if (this.activity.actionType == BabySetPhoneActivity.EditMode.shortnum.getValue()) {
            itback.putExtra("shortnum", this.activity.shortNum);
        }
        this.activity.setResult(200, itback);
        this.activity.finish();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
