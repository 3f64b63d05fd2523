/*
 * Response handler that pulls out a role voice id. A code 200 reply containing data.role_voice_id
 * passes that value to the callback as a long. Other codes toast the server message, and transport
 * failures show the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class RoleVoiceIdHandler extends JsonResponseHandler {

    final ResultCallback callback;

    RoleVoiceIdHandler(final Context context, final String urlTag, final boolean showLoading,
                       final ResultCallback callback) {
        super(context, urlTag, showLoading);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response == null) return;
        try {
            if (response.getInt("code") == 200) {
                if (response.has("data")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    if (dataObject.has("role_voice_id")) {
                        // If data or role_voice_id is missing on a 200 reply, the callback is
                        // never called at all.
                        if (callback != null) callback.onSuccess(dataObject.getLong("role_voice_id"));
                    }
                }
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
