/*
 * Loads schedule stories for ScheduleSetActivity from a JSON reply. On code 200 it flattens the
 * nested data.items arrays into the activity's stories list. Each story is also cached in
 * BaseActivity.stateHolder by user id. It then picks the current story and calls refreshStory.
 * Other codes and failure results change nothing; a JSONException stops the update before
 * refreshStory runs.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleListCallback implements ResultCallback {
    final ScheduleSetActivity activity;

    ScheduleListCallback(ScheduleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {

        JSONObject jsonObject = (JSONObject) objects[0];
        try {
            int code = jsonObject.getInt("code");
            if (code == 200) {
                Gson gson = new Gson();
                // items is an array of arrays; for example [[a,b],[c]] yields stories a, b, c in
                // that order.
                JSONArray jsonArry = jsonObject.getJSONObject("data").getJSONArray("items");
                // The list is cleared before refilling so repeated loads do not duplicate entries;
                // an exception mid-loop leaves it partly filled.
                this.activity.stories.clear();
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONArray items = jsonArry.getJSONArray(i);
                    for (int j = 0; j < items.length(); j++) {
                        ScheduleStoryBean storyBean = gson.fromJson(items.getString(j), ScheduleStoryBean.class);
                        // The cache key is the user id as a string; a later story with the same id
                        // replaces the earlier cache entry, but both stay in stories.
                        BaseActivity.stateHolder.put(String.valueOf(storyBean.user_id), storyBean);
                        this.activity.stories.add(storyBean);
                    }
                }
                // With a single member the first story is used; otherwise the story at the pager
                // position. When fewer stories arrived, the story shown is kept, as on a page change.
                if (this.activity.members.size() == 1 && !this.activity.stories.isEmpty()) {
                    this.activity.story = this.activity.stories.get(0);
                } else if (this.activity.stories.size() > this.activity.pager.getCurrentItem()) {
                    this.activity.story = this.activity.stories.get(this.activity.pager.getCurrentItem());
                }
                this.activity.refreshStory();
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailure(Object... objects) {
    }
}
