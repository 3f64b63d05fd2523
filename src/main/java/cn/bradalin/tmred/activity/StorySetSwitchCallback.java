package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONObject;

/**
 * Applies newState only after the server answers with code 200; otherwise the switch keeps its old
 * state.
 */
class StorySetSwitchCallback implements ResultCallback {

    final StorySetActivity activity;
    final int newState;

    StorySetSwitchCallback(StorySetActivity paramStorySetActivity, int paramInt) {
        this.activity = paramStorySetActivity;
        this.newState = paramInt;
    }

    @Override
    public void onSuccess(Object... paramArrayOfObject) {
        try {
            JSONObject localJSONObject = (JSONObject) paramArrayOfObject[0];
            // getInt throws when "code" is missing; the catch below swallows it and nothing
            // changes.
            if (localJSONObject.getInt("code") == 200) {
                this.activity.openState = this.newState;
                // Only state 1 shows the on image; every other value shows off.
                if (this.activity.openState == 1)
                    this.activity.switchView.setImageResource(R.drawable.on);
                else
                    this.activity.switchView.setImageResource(R.drawable.off);
            } else if (localJSONObject.has("message")) {
                Toast.makeText(this.activity, localJSONObject.getString("message"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... paramArrayOfObject) {
    }
}
