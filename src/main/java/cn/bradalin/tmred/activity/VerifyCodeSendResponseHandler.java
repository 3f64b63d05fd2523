/*
 * Handles the reply to a request to send a verification code. A 200 reply only hides the loading
 * indicator. Code 20225 sends the user to password entry, and any other code shows the server
 * message in the error text. Network failure hides loading and shows a toast.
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

class VerifyCodeSendResponseHandler extends JsonResponseHandler {
    final InputVerifyCodeActivity activity;

    VerifyCodeSendResponseHandler(InputVerifyCodeActivity activity, Context pContext, String url, boolean bShowLoading) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            try {
                activity.hideLoading();
                int nErrorCode = rootObj.getInt("code");
                if (nErrorCode == 200) {

                } else if (nErrorCode == 20225) {
                    activity.navigateTo(InputPswActivity.class);
                } else {
                    // A reply without a message throws JSONException here; it is only logged and
                    // the error text stays hidden.
                    activity.errorText.setText(rootObj.getString("message"));
                    activity.errorText.setVisibility(View.VISIBLE);
                }
            } catch (JsonSyntaxException e) {
                LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
                // Only a Gson syntax error also shows the data-failure toast.
                Toast.makeText(activity, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                LogUtils.logException(InputVerifyCodeActivity.TAG, e.getMessage(), e);
            }
        } finally {
        }
    }

    @Override
    public void onFailure(Throwable error) {
        activity.hideLoading();
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
