/*
 * Handles the reply to a phone-number check and picks the next login screen. A 200 reply with
 * existed equal to 1 goes to password entry. Any other existed value goes to code entry with
 * codeSent set, and code 20204 does the same. Other codes clear codeSent and show the server
 * message or a default phone error.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneNumberResponseHandler extends JsonResponseHandler {

    final InputPhoneNumberActivity activity;

    PhoneNumberResponseHandler(InputPhoneNumberActivity activity, Context pContext, String url, boolean bShowLoading) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            activity.hideLoading();
            int erroCode = rootObj.getInt("code");
            if (erroCode == 200) {
                activity.errorText.setVisibility(View.INVISIBLE);
                JSONObject data = rootObj.getJSONObject("data");
                // A 200 reply without existed hides the error text and does not navigate.
                if (data.has("existed")) {
                    if (data.getInt("existed") == 1) {
                        activity.codeSent = false;
                        activity.navigateTo(InputPswActivity.class);
                    } else {
                        activity.navigateTo(InputVerifyCodeActivity.class);
                        activity.codeSent = true;
                    }
                }
            } else if(erroCode == 20204){
                // Code 20204 takes the same path as a number that is not registered: code entry
                // with codeSent true.
                activity.codeSent = true;
                activity.navigateTo(InputVerifyCodeActivity.class);
            } else {
                activity.codeSent = false;
                if (rootObj.has("message")) {
                    activity.errorText.setText(rootObj.getString("message"));
                } else {
                    activity.errorText.setText(R.string.error_phone);
                }
                activity.errorText.setVisibility(View.VISIBLE);
            }
        } catch (JsonSyntaxException e) {
            // Only a Gson syntax error also shows the data-failure toast; a JSONException, such as
            // a missing code field, is only logged.
            LogUtils.logException(activity.TAG, e.getMessage(), e);
            Toast.makeText(activity, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            LogUtils.logException(activity.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Loading is hidden here too, so the indicator does not remain after a failed request.
        activity.hideLoading();
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
