/*
 * Result callback for the send-code request of BindPhoneBabyActivity. It hides loading, and on
 * code 200 it hides the error text and starts the resend countdown. A failure hides loading and
 * shows a network-error toast.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneBabySendCodeListener implements ResultCallback {
    final BindPhoneBabyActivity activity;

    BindPhoneBabySendCodeListener(BindPhoneBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        try {
            // args must hold a JSONObject as its first entry; a different type, an empty array or
            // a null reply throws an exception that neither catch block handles.
            JSONObject object = (JSONObject) args[0];
            this.activity.hideLoading();
            if (object.getInt("code") == 200) {
                this.activity.errorText.setVisibility(View.INVISIBLE);
                // 60 is the countdown length in seconds read by BindPhoneBabyCountdownHandler;
                // sendEmptyMessage runs the first tick at once, which shows 59s.
                this.activity.state = 60;
                this.activity.handler.sendEmptyMessage(0);
            } else {
                // Unlike BindPhoneSendCodeCallback, every code other than 200 goes to
                // the error display.
                BindPhoneBabyActivity.access$5800(this.activity, object);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Object... args) {
        this.activity.hideLoading();
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
