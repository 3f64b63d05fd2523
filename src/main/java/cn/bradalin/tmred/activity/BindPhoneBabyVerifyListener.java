/*
 * Result callback for a verification step of BindPhoneBabyActivity: a non-null JSON reply with
 * code 200 goes on to submitBabyInfo, while other codes show a verification-failed toast and hide
 * loading.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneBabyVerifyListener implements ResultCallback {
    final BindPhoneBabyActivity activity;

    BindPhoneBabyVerifyListener(BindPhoneBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        JSONObject object = (JSONObject) args[0];
        // For a null reply nothing happens; a missing or non-numeric code only prints a stack
        // trace.
        if (object != null) {
            try {
                if (object.getInt("code") == 200) {
                    this.activity.submitBabyInfo();
                } else {
                    Toast.makeText(this.activity, "验证失败", Toast.LENGTH_SHORT).show();
                    this.activity.hideLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object... args) {
        // A failure only hides loading and shows no message.
        this.activity.hideLoading();
    }
}
