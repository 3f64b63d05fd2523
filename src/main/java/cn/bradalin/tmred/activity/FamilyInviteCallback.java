/*
 * Handles an invite response: code 200 makes the activity reload its data through loadData, and
 * any other code shows the message field as a short toast.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FamilyInviteCallback implements ResultCallback {
    final FindFamilyActivity activity;

    FamilyInviteCallback(FindFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        JSONObject jsonObject = (JSONObject) args[0];
        try {
            if (jsonObject.getInt("code") == 200) {
                this.activity.loadData();
            } else {
                Toast.makeText(this.activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing code or message field only prints a stack trace and leaves the screen
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... args) {

    }
}
