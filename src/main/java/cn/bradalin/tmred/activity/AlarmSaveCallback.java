package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two replies share this handler. For the ring screen (AlarmRingActivity) a save response reloads
 * the ring list only when code is 200; other codes are ignored silently. For the alarm editor
 * (AlarmEditActivity) it handles the reply to an alarm save or delete; on success it updates local
 * storage and closes the screen.
 */
class AlarmSaveCallback extends JsonResponseHandler {
    final AlarmRingActivity activity;
    final AlarmEditActivity editActivity;
    final int action;

    AlarmSaveCallback(AlarmRingActivity activity, Context context, String token, boolean close) {
        super(context, token, close);
        this.activity = activity;
        this.editActivity = null;
        this.action = 0;
    }

    AlarmSaveCallback(AlarmEditActivity alarmEditActivity, Context context, String title, boolean flag, int action) {
        super(context, title, flag);
        this.activity = null;
        editActivity = alarmEditActivity;
        this.action = action;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (editActivity != null) {
            onEditResult(response);
            return;
        }
        try {
            int code = response.getInt("code");
            if (code == 200) {
                activity.loadRingList();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(activity.logTag, e.getMessage(), e);
        }
    }

    private void onEditResult(JSONObject resp) {
        try {
            if (resp.getInt("code") == 200) {
                if (action == AlarmEditActivity.ACTION_DELETE) {
                    // The bounds check keeps a stale position from throwing when the list has
                    // shrunk or was never loaded.
                    if (editActivity.alarmList != null
                            && editActivity.alarmList.size() > editActivity.position) {
                        editActivity.alarmList.remove(editActivity.position);
                        // Indexes are reassigned after removal so the remaining alarms stay
                        // numbered in sequence.
                        editActivity.alarmList = AlarmUtils.assignIndexNums(editActivity.alarmList);
                    }
                }
                // Runs for every successful action, not just delete, so the stored alarms always
                // reflect the list after the reply. Stored per family, where the alarm list reads.
                DataStore.saveAlarmInfo(editActivity, editActivity.alarmList, BaseActivity.stateHolder.getFamilyId());
                editActivity.finish();
            } else if (resp.has(AppConfig.messageKey)) {
                UiHelper.showToast(resp.getString(AppConfig.messageKey));
            }
        } catch (Exception e) {
            // Any parsing error is only logged, so the screen stays open when the reply is
            // malformed.
            LogUtils.error(editActivity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (editActivity != null) {
            UiHelper.showToastRes(R.string.netfail);
            return;
        }
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
