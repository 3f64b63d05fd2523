/*
 * Handles the server reply to a bind request sent from SelectBabysActivity. Code 200 opens
 * BindEndFamilyViewActivity with the stored token and finishes the list. Any other code shows the
 * server's message as a toast. Each unsuccessful path sets isResumed back to true: another code, a
 * Gson syntax error, a JSONException or a network failure. That lets BabyItemClickListener accept
 * taps again.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindBabyCallback extends JsonResponseHandler {
    final SelectBabysActivity activity;

    BindBabyCallback(SelectBabysActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            int code = jsonObj.getInt("code");
            Intent intent;
            if (code == 200) {
                intent = new Intent();
                // The token is read from local storage; an empty string is passed if it is absent.
                intent.putExtra("token", this.activity.getLocalString("token", ""));
                intent.setClass(this.activity, BindEndFamilyViewActivity.class);
                this.activity.startActivity(intent);
                // The list is finished so that going back skips it after a successful bind.
                this.activity.finish();
            } else {
                String message = jsonObj.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                this.activity.isResumed = true;
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error("SelectBabysActivity", e.getMessage(), e);
            // Only the Gson syntax error shows a toast; a JSONException, such as a missing "code"
            // or "message", is just logged.
            Toast.makeText(this.activity, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
            this.activity.isResumed = true;
        } catch (JSONException e) {
            LogUtils.error("SelectBabysActivity", e.getMessage(), e);
            this.activity.isResumed = true;
        }
    }

    public void onFailure(Throwable throwable) {
        // A network failure shows a fixed network-error toast and, like the other failures,
        // re-enables taps.
        Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
        this.activity.isResumed = true;
    }
}
