/*
 * After a schedule save succeeds, stores the activity's current story in BaseActivity.stateHolder
 * under the member's user_id, the cache ScheduleListCallback fills; a failure leaves it unchanged.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class ScheduleSaveCallback implements ResultCallback {
    final ScheduleSetActivity activity;

    ScheduleSaveCallback(ScheduleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        BaseActivity.stateHolder.put(this.activity.member.user_id, this.activity.story);
    }

    @Override
    public void onFailure(Object... objects) {
    }
}
