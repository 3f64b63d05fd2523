/*
 * Turns a report response into a toast: report_success on code 200, otherwise the server message
 * or report_fail, and netfail when the request fails. A null response shows nothing.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ReportResultCallback implements ResultCallback {
    final FeedItemDetailActivity activity;

    ReportResultCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        JSONObject jsonObject = (JSONObject) args[0];
        if (jsonObject != null) {
            try {
                if (jsonObject.getInt("code") == 200) {
                    Toast.makeText(this.activity, R.string.report_success, Toast.LENGTH_SHORT).show();
                } else {
                    // report_fail is used only when the response has no message field.
                    if (jsonObject.has("message")) {
                        Toast.makeText(this.activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity, R.string.report_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // A missing code field ends here, with no toast.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object... args) {
        Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
