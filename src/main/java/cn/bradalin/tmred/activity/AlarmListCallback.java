/*
 * Loads the alarm list reply into AlarmListViewActivity's static allAlarms and displayAlarms
 * lists, then redraws. allAlarms gets every parsed alarm, and displayAlarms gets only those that
 * AlarmUtils.filterByUserId keeps for the activity's userId. Both lists are cleared before
 * refilling, so each reply replaces them rather than appending. The first alarm's support flag
 * becomes the activity's supportAlarm, and a network failure only shows the netfail toast.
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

class AlarmListCallback extends JsonResponseHandler {

    final AlarmListViewActivity activity;

    AlarmListCallback(AlarmListViewActivity activity, Context context, String url, boolean flag) {
        super(context, url, flag);
        this.activity = activity;
    }

    public void onSuccess(JSONObject json) {
        try {
            // Clearing happens before parsing, so a parse error leaves allAlarms empty while
            // displayAlarms keeps its old contents.
            AlarmListViewActivity.allAlarms.clear();
            AlarmListViewActivity.allAlarms.addAll(parseAlarmInfo(json, this.activity));
            AlarmListViewActivity.displayAlarms.clear();
            AlarmListViewActivity.displayAlarms.addAll(AlarmUtils.filterByUserId(AlarmListViewActivity.allAlarms,
                    this.activity.userId));
            if ((AlarmListViewActivity.displayAlarms != null) && (AlarmListViewActivity.displayAlarms.size() > 0)
                    && (this.activity.lastAction == 1)) {
                // When lastAction is 1 the list scrolls to its second-to-last row; for example,
                // getCount 10 selects row 8.
                this.activity.alarmListView.setSelection(this.activity.alarmListView.getCount() - 2);
            }
            if ((AlarmListViewActivity.allAlarms != null) && (AlarmListViewActivity.allAlarms.size() > 0)) {
                this.activity.supportAlarm = AlarmListViewActivity.allAlarms.get(0).getSupport_alarm();
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.refreshView();
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.tag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.tag, e.getMessage(), e);
        }
    }

    public void onFailure(Throwable error) {
        Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
