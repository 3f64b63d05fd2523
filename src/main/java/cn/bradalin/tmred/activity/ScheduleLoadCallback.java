/*
 * Rebuilds EverydayStoryActivity's schedule list from a server reply. The reply's data.items is an
 * array of groups, each an array of JSON strings. Every string becomes a ScheduleStoryBean, which
 * is appended to scheduleBeans in order and stored in BaseActivity.stateHolder under its user id.
 * Afterwards the subscribe control is shown only if some bean has type 2 and state 1.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleLoadCallback implements ResultCallback {

    final EverydayStoryActivity activity;

    ScheduleLoadCallback(EverydayStoryActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Object[] results) {
        // The first result is taken to be the JSONObject reply.
        JSONObject response = (JSONObject) results[0];
        try {
            if (response.getInt("code") == 200) {
                Gson gson = new Gson();
                JSONObject data = response.getJSONObject("data");
                JSONArray items = data.getJSONArray("items");
                this.activity.scheduleBeans.clear();
                boolean hasParent = false;
                for (int i = 0; i < items.length(); i++) {
                    JSONArray group = items.getJSONArray(i);
                    for (int j = 0; j < group.length(); j++) {
                        String str = group.getString(j);
                        ScheduleStoryBean bean = gson.fromJson(
                                str, ScheduleStoryBean.class);
                        // Beans that share a user id overwrite each other in stateHolder, so the
                        // last one read wins.
                        BaseActivity.stateHolder.put(String.valueOf(bean.user_id),
                                bean);
                        if((bean.type == 2) && (bean.state == 1))
                            hasParent = true;
                        this.activity.scheduleBeans.add(bean);
                    }
                }
                // This is reached only if every group parsed; a JSON error partway leaves
                // scheduleBeans partly filled and the subscribe control unchanged.
                this.activity.setSubscribeVisible(hasParent);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A failed load changes nothing on the screen.
     */
    public void onFailure(Object[] results) {
    }
}
