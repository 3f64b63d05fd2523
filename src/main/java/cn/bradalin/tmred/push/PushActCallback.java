/*
 * Handles the server's reply to a receive or click acknowledgement posted by
 * PushHelper.sendClientActToServer. It reports the outcome only through logging and changes no
 * stored state.
 */
package cn.bradalin.tmred.push;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.Logger;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class PushActCallback extends JsonResponseHandler {
    final PushHelper owner;
    PushActCallback(PushHelper owner,Context ctx, String requestUrl, boolean shouldRetry) {
        super(ctx, requestUrl, shouldRetry);
        this.owner = owner;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A body without an integer "code" throws JSONException and lands in the catch below,
            // so a malformed reply is logged as an error instead of escaping the callback.
            int error_code = response.getInt("code");
            if (error_code == 200){
                Logger.i(PushHelper.TAG, "sendClientActToServer|success|"+ response);
            }else {
                Logger.i(PushHelper.TAG, "sendClientActToServer|fails|"+response);
            }
        } catch (JsonSyntaxException e) {
            Logger.e(PushHelper.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.e(PushHelper.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Transport failures are also written through Utils.writeLogIfSpace with the stored user
        // id, in addition to the Logger entry.
        String message = "push failuserid:"+PreferenceStore.getInstance().getUserId()+"message=="+error.getMessage();
        Utils.writeLogIfSpace(message);
        Logger.e(PushHelper.TAG, error.getMessage(), error);
    }
}
