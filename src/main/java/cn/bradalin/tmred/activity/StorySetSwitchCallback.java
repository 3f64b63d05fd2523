/*
 * Handles the server reply to a story switch change. On code 200 it stores the requested state in
 * the activity and shows the on or off image; on any other code it shows the server's message if
 * there is one.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONObject;

class StorySetSwitchCallback implements ResultCallback {

    final StorySetActivity activity;
    /**
     * The state asked for in the request; openState takes it only after the server confirms.
     */
    final int newState;

    StorySetSwitchCallback(StorySetActivity activity, int newState) {
        this.activity = activity;
        this.newState = newState;
    }

    @Override
    public void onSuccess(Object... args) {
        try {
            // args[0] must be a JSONObject. A wrong type or a missing "code" lands in the catch,
            // so nothing changes.
            JSONObject json = (JSONObject) args[0];
            if (json.getInt("code") == 200) {
                this.activity.openState = this.newState;
                // 1 shows the on image; any other value shows off.
                if (this.activity.openState == 1)
                    this.activity.switchView.setImageResource(R.drawable.on);
                else
                    this.activity.switchView.setImageResource(R.drawable.off);
            } else if (json.has("message")) {
                Toast.makeText(this.activity, json.getString("message"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
