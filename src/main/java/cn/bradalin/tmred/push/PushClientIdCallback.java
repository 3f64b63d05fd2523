/*
 * Handles the server's reply after PushHelper.sendClientIdToServer uploads a push client id for
 * one channel. Only a reply whose "code" is 200 tells PushManager that this id was saved for that
 * channel. Any other code, a malformed body or a transport failure is only logged, so the id is
 * not marked saved.
 */
package cn.bradalin.tmred.push;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.Logger;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.evrovan.teemo.pushlibrary.PushManager.PushChannel;

import org.json.JSONException;
import org.json.JSONObject;

class PushClientIdCallback extends JsonResponseHandler {
    final PushHelper owner;
    /**
     * The channel and id are captured at construction, so the success path reports exactly the
     * pair this request sent, independent of any other registration callback.
     */
    final PushChannel pushType;
    final String clientId;
    PushClientIdCallback(PushHelper owner,Context ctx, String requestUrl, boolean shouldRetry,PushChannel pushType,String clientId) {
        super(ctx, requestUrl, shouldRetry);
        this.owner = owner;
        this.pushType = pushType;
        this.clientId = clientId;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            int error_code = response.getInt("code");
            if (error_code == 200){
                Logger.i(PushHelper.TAG+"_PUSH", "sendClientIdToServer|success|"+pushType.name()+"|"+response);
                PushManager.getInstance().onClientIdSaved(AppContextLike.getContext(),pushType,clientId);
            }else {
                String message = "push failuserid:"+PreferenceStore.getInstance().getUserId();
                // The server's "message" is optional; when it is absent, the log carries only the
                // user id.
                if (response.has("message")) {
                    message = message+",message=="+response.getString("message");
                }
                Logger.i(PushHelper.TAG, "sendClientIdToServer|fails|"+pushType.name()+"|"+message);
            }
        } catch (JsonSyntaxException e) {
            Logger.e(PushHelper.TAG+"_PUSH", e.getMessage(), e);
        } catch (JSONException e) {
            Logger.e(PushHelper.TAG+"_PUSH", e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Failures are logged together with the current user id and are also written through
        // Utils.writeLogIfSpace.
        String message = "push failuserid:"+PreferenceStore.getInstance().getUserId()+"message=="+error.getMessage();
        Utils.writeLogIfSpace(message);
        Logger.e(PushHelper.TAG+"_PUSH", error.getMessage(), error);
    }
}
