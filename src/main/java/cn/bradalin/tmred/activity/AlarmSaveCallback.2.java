package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * Handles the server reply to an alarm save or delete; on success it updates local storage and
 * closes the screen.
 */
class AlarmSaveCallback extends JsonResponseHandler {
    final AlarmEditActivity activity;
    final int action;

    AlarmSaveCallback(AlarmEditActivity alarmEditActivity, Context context, String title, boolean flag, int action) {
        super(context, title, flag);
        activity = alarmEditActivity;
        this.action = action;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        try {
            if (resp.getInt("code") == 200) {
                if (action == AlarmEditActivity.ACTION_DELETE) {
                    // The bounds check keeps a stale position from throwing when the list has
                    // shrunk or was never loaded.
                    if (activity.alarmList != null
                            && activity.alarmList.size() > activity.position) {
                        activity.alarmList.remove(activity.position);
                        // Indexes are reassigned after removal so the remaining alarms stay
                        // numbered in sequence.
                        activity.alarmList = AlarmUtils.assignIndexNums(activity.alarmList);
                    }
                }
                // Runs for every successful action, not just delete, so the stored alarms always
                // reflect the list after the reply.
                DataStore.saveAlarmInfo(activity, activity.alarmList, BaseActivity.stateHolder.getCurrentDeviceId());
                activity.finish();
            } else if (resp.has(AppConfig.messageKey)) {
                UiHelper.showToast(resp.getString(AppConfig.messageKey));
            }
        } catch (Exception e) {
            // Any parsing error is only logged, so the screen stays open when the reply is
            // malformed.
            LogUtils.error(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        UiHelper.showToast(R.string.netfail);
    }
}
