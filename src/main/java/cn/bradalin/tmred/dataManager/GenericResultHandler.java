/*
 * Response handler that only checks the reply code. Code 200 calls the callback's success, any
 * other code shows the server's message as a toast when it is not blank, and a transport failure
 * shows the network-failure toast. No failure callback is made on either error path.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class GenericResultHandler extends JsonResponseHandler {

    final ResultCallback callback;

    GenericResultHandler(final Context context, final String urlTag, final boolean showLoading,
                         final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.getInt("code") == 200) {
                if (callback != null) callback.onSuccess();
            } else {
                if (response.has("message")) {
                    String msg = response.getString("message");
                    if (!Utils.isBlank(msg)) {
                        UiHelper.showToast(response.getString("message"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Here the toast comes before super.onFailure, the reverse of the order in the other
        // handlers.
        UiHelper.showToastRes(R.string.netfail);
        super.onFailure(error);
    }
}
