/*
 * HTTP callback for changing the phone-receive setting on PhoneBindActivity, where mode is the
 * requested value, 0 or 1. A code of 200 stores that value locally; other codes show a toast with
 * the server's message or a default; a transport failure puts the switch back and shows a toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneReceiveSwitchCallback extends JsonResponseHandler {
    final PhoneBindActivity activity;
    final int mode;

    PhoneReceiveSwitchCallback(PhoneBindActivity activity, Context context, String userId, boolean autoRetry, int mode) {
        super(context, userId, autoRetry);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject bodyJson = json;
            // Only code 200 counts as success. A missing "code" key throws JSONException, which is
            // printed and otherwise ignored.
            if (bodyJson.getInt("code") == 200) {
                if (mode == 0) {
                    // Example: with userId "42" and mode 1, the value 1 is stored under
                    // "42phonereceive".
                    activity.setLocalInt(activity.userId + "phonereceive", 0);
                } else if (mode == 1) {
                    activity.setLocalInt(activity.userId + "phonereceive", 1);
                }
            } else {
                String result = "操作失败";
                // When the response carries a message, it replaces the fixed default text.
                if (bodyJson.has("message")) {
                    result = bodyJson.getString("message");
                }
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // On failure the switch is set opposite to the request: mode 0 turns it back on with
        // receiveEnabled true, and mode 1 turns it back off.
        if (mode == 0) {
            activity.receiveEnabled = true;
            activity.associationSwitch.setImageResource(R.drawable.on);
        } else if (mode == 1) {
            activity.receiveEnabled = false;
            activity.associationSwitch.setImageResource(R.drawable.off);
        }
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
