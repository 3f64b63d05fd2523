/*
 * HTTP callback for unbinding a phone from PhoneBindActivity. Code 200 clears the stored binding,
 * resets receiveEnabled and bindStatus, shows a result and refreshes the views; every other
 * outcome calls showUnbinding and then shows a toast or prints the error.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneUnbindCallback extends JsonResponseHandler {
    final PhoneBindActivity activity;

    PhoneUnbindCallback(PhoneBindActivity activity, Context context, String userId, boolean autoRetry) {
        super(context, userId, autoRetry);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject bodyJson = json;
            if (bodyJson.getInt("code") == 200) {
                // The cached binding is cleared before bindStatus is set to null and
                // updateBindViews runs, so the refreshed views and the stored data agree.
                DataStore.updatePhoneBind(null, activity.userId);
                activity.receiveEnabled = true;
                activity.bindStatus = null;
                activity.showResultAndHide("已解除");
                activity.updateBindViews(0);
            } else {
                // showUnbinding runs before the toast on this path, as it does on the JSON parse
                // error path and the transport failure path below.
                activity.showUnbinding();
                String result = "操作失败";
                if (bodyJson.has("message")) {
                    result = bodyJson.getString("message");
                }
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            activity.showUnbinding();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        activity.showUnbinding();
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
