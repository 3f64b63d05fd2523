package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

/**
 * Handles the result of changing the auto-answer switch, where success only logs. On failure with
 * position 0, it flips the switch state and image back and hides the syncing layout. On error code
 * 2136, it asks SettingManager to resync auto_answer_call.
 */
class AutoAnswerSwitchCallback implements ResultCallback {
    final AutoAnswerActivity activity;
    final int position;

    AutoAnswerSwitchCallback(AutoAnswerActivity autoAnswerActivity, int position) {
        this.activity = autoAnswerActivity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object... objs) {
        LogUtils.debug(" set auto_answer_call success!, isOpen? "
                + activity.autoAnswerOn);
    }

    @Override
    public void onFailure(Object... objs) {
        if (position == 0) {
            // Flipping autoAnswerOn back restores the previous state; for example, a failed change
            // that set it true returns it to false.
            activity.autoAnswerOn = !activity.autoAnswerOn;
            activity.updateSwitchImage();
        }

        LogUtils.debug(" set auto_answer_call failure, now SWitchState: "
                + activity.autoAnswerOn);
        // The argument array is checked for null and length before objs[0] is unboxed, so an empty
        // failure skips the resync.
        if (objs != null && objs.length > 0 && (Integer) objs[0] == 2136) {
            SettingManager.getInstance(activity)
                    .syncSetting(MemberDeviceUtils.findMemberByUserId(activity.userId),
                            SettingManager.SettingKey.auto_answer_call);
        }
        if (position == 0) {
            activity.syncingLayout.setVisibility(View.GONE);
        }
    }
}
