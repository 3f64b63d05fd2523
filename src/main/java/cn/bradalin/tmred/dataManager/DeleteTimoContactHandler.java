/*
 * Response handler for a contact delete that only reports to the callback. Code 200 calls success,
 * any other code toasts the server message if one exists, and a transport failure shows the
 * network-failure toast. It does not touch the local contact cache, and the callback gets no
 * failure call on either error path.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteTimoContactHandler extends JsonResponseHandler {

    final ResultCallback callback;

    DeleteTimoContactHandler(final Context context, final String urlTag, final boolean showLoading,
                             final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.d("deleteTimocontact", response.toString());
        if (response == null) return;
        try {
            if (response.getInt("code") == 200) {
                if (callback != null) callback.onSuccess();
            } else {
                if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        UiHelper.showToastRes(R.string.netfail);
    }
}
