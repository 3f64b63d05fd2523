package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

/**
 * Ignores success for an auto-answer request. On failure with code 2136 in objs[0], it asks
 * SettingManager to sync auto_answer_call for the member matching the activity's userId.
 */
class AutoAnswerServiceCallback implements ResultCallback {
    final AutoAnswerActivity activity;

    AutoAnswerServiceCallback(AutoAnswerActivity autoAnswerActivity) {
        this.activity = autoAnswerActivity;
    }

    @Override
    public void onSuccess(Object... objs) {
    }

    @Override
    public void onFailure(Object... objs) {
        // objs[0] must be an Integer; a null or missing first argument throws here.
        if ((Integer) objs[0] == 2136) {
            SettingManager.getInstance(activity).syncSetting(
                    MemberDeviceUtils.findMemberByUserId(activity.userId),
                    SettingManager.SettingKey.auto_answer_call);
        }
    }
}
