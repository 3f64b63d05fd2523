/*
 * Response handler for the send-code request of BindPhoneActivity. It hides loading; on code 200
 * it hides the error text and starts the countdown through bindState and handler message 0. Codes
 * 1902 and 1903 go to BindPhoneActivity.access$5800. A network failure hides loading and shows a
 * toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneSendCodeCallback extends JsonResponseHandler {
    final BindPhoneActivity activity;

    BindPhoneSendCodeCallback(BindPhoneActivity activity, Context context, String url, boolean isScan) {
        super(context, url, isScan);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            this.activity.hideLoading();
            int code = object.getInt("code");
            if (code == 200) {
                this.activity.errorText.setVisibility(View.INVISIBLE);
                // BindPhoneCountdownHandler reads this value, so the first tick, run at once by
                // sendEmptyMessage, shows 59s.
                this.activity.bindState = 60;
                this.activity.handler.sendEmptyMessage(0);
            } else if (code == 1902 || code == 1903) {
                BindPhoneActivity.access$5800(this.activity, object);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        this.activity.hideLoading();
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
