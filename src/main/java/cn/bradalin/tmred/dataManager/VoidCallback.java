/*
 * Turns a reply into a bare success or failure for the listener. Code 200 means success with no
 * data, and any other code carrying a message shows that message and reports failure. Network
 * errors show a toast and forward the throwable. BabyRequests uses it for the mode update.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class VoidCallback extends JsonResponseHandler {

    final ResultCallback listener;

    VoidCallback(Context context, String url, boolean cache, ResultCallback listener) {
        super(context, url, cache);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            try {
                // A non-200 reply without a message, or one whose code is missing (a JSONException
                // that is only printed), reaches no listener call.
                if (response.getInt("code") == 200) {
                    if (listener != null) {
                        listener.onSuccess();
                    }

                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Parent handling runs before the toast and the listener call.
        super.onFailure(throwable);
        UiHelper.showToastRes(R.string.netfail);
        if (listener != null) {
            listener.onFailure(throwable);
        }
    }
}
