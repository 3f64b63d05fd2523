/*
 * On a bind response with code 200, starts HomeActivity and finishes the find-family activity; any
 * other code shows the response's message as a short toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FamilyBindSuccessCallback implements ResultCallback {
    final FindFamilyActivity activity;

    FamilyBindSuccessCallback(FindFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        JSONObject jsonObject = (JSONObject) args[0];
        try {
            if (jsonObject.getInt("code") == 200) {
                Intent intent = new Intent();
                intent.setClass(this.activity, HomeActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();

            } else {
                // getString throws when message is absent, and the exception only prints a stack
                // trace, so no toast appears.
                Toast.makeText(this.activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request failures give no feedback to the user.
     */
    @Override
    public void onFailure(Object... args) {
    }
}
