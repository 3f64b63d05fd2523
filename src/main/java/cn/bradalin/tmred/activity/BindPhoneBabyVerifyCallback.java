/*
 * Response handler for the code-verification request of BindPhoneBabyActivity. On code 200 it asks
 * ServerApi to sync user and device info, returns the phone to the caller with result code 200 and
 * finishes; any other code does nothing more. Loading is hidden after every reply that reaches
 * onSuccess, and a network failure also shows a toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ServerApi;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneBabyVerifyCallback extends JsonResponseHandler {
    final BindPhoneBabyActivity activity;

    BindPhoneBabyVerifyCallback(BindPhoneBabyActivity activity, Context context, String msg, boolean showToast) {
        super(context, msg, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            if (object.getInt("code") == 200) {
                ServerApi.syncUserInfo(this.activity);
                ServerApi.syncDeviceInfo(this.activity);
                Intent itback = new Intent(this.activity, BabyDataActivity.class);
                itback.putExtra("phone", this.activity.phone);
                // Result code 200 with a phone extra matches what BabySetPhoneResultListener sends
                // back, so BabyDataActivity receives the same shape from both routes.
                this.activity.setResult(200, itback);
                this.activity.finish();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
        // This sits outside the try, so loading is also hidden when code is missing or is not 200.
        this.activity.hideLoading();
    }

    @Override
    public void onFailure(Throwable error) {
        this.activity.hideLoading();
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
