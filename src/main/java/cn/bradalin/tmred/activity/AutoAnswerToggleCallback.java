package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

/**
 * Handles the result of one contact's auto-answer change, where success does nothing. Failure
 * resyncs auto_answer_call on code 2136, then flips the contact's auto_answer flag back and
 * refreshes the adapter.
 */
class AutoAnswerToggleCallback implements ResultCallback {
    final AutoAnswerActivity activity;
    final ContactBean bean;

    AutoAnswerToggleCallback(AutoAnswerActivity autoAnswerActivity, ContactBean bean) {
        this.activity = autoAnswerActivity;
        this.bean = bean;
    }

    @Override
    public void onSuccess(Object... objs) {
    }

    @Override
    public void onFailure(Object... objs) {
        if ((Integer) objs[0] == 2136) {
            SettingManager.getInstance(activity).syncSetting(
                    MemberDeviceUtils.findMemberByUserId(activity.userId),
                    SettingManager.SettingKey.auto_answer_call);
        }
        // Reverses the flag: 1 becomes 0, and any other value becomes 1.
        if (bean.auto_answer == 1) {
            bean.auto_answer = 0;
        } else {
            bean.auto_answer = 1;
        }
        activity.contactAdapter.notifyDataSetChanged();
    }
}
