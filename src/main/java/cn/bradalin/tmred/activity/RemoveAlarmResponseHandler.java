/*
 * Handles the reply to a request that removes an alarm. On a 200 code in single-user mode, it
 * removes the alarm from the static list and renumbers the rest. It then refreshes the view. Any
 * other code does nothing, and a transport failure calls toggleAlarmState and shows the
 * net-failure toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.AlarmUtils;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveAlarmResponseHandler extends JsonResponseHandler {
    final AlarmListViewActivity activity;
    /**
     * One-element array holding the list mode; only state[0] is read.
     */
    final int[] state;
    final int position;

    RemoveAlarmResponseHandler(AlarmListViewActivity activity, Context context, String s, boolean b, int[] state, int position) {
        super(context, s, b);
        this.activity = activity;
        this.state = state;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("code") == 200) {
                // Removal also needs a non-null list larger than position, so an out-of-range
                // position skips it without throwing.
                if (state[0] == AlarmListViewActivity.SINGLE_USER_MODE && AlarmListViewActivity.allAlarms != null && AlarmListViewActivity.allAlarms.size() > position) {
                    AlarmListViewActivity.allAlarms.remove(position);
                    // The list is replaced with the result of assignIndexNums, so the remaining
                    // alarms get new index numbers after the gap.
                    AlarmListViewActivity.allAlarms = AlarmUtils.assignIndexNums(AlarmListViewActivity.allAlarms);
                }
                // The view is refreshed in every mode once the code is 200, even when nothing was
                // removed here.
                activity.refreshView();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.logError(activity.tag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.logError(activity.tag, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // On failure, the current mode and position go back to toggleAlarmState before the toast.
        activity.toggleAlarmState(state[0], position);
        Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
