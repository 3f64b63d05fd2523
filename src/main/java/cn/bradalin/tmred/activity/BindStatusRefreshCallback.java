/*
 * Handles the reply to an SMS bind-status request for the message and notification screen. A
 * parsed status is stored in the activity's smsBindStatus field, saved under the current account's
 * user id, and then shown. Parse errors and request failures are only logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindStatusRefreshCallback extends JsonResponseHandler {
   final MsgAndNotifyActivity activity;

   BindStatusRefreshCallback(MsgAndNotifyActivity activity, Context context, String url, boolean showLoading) {
      super(context, url, showLoading);
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         this.activity.smsBindStatus = parseBindStatusInfo(response, this.activity);
         // If parsing gives null, both the save and the redraw are skipped, even though
         // smsBindStatus has already been set to null.
         if(this.activity.smsBindStatus != null) {
            DataStore.savePhoneBind(this.activity, this.activity.smsBindStatus, MsgAndNotifyActivity.account.getUserId());
            this.activity.refreshSmsBindStatus();
         }
      } catch (JsonSyntaxException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      } catch (JSONException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      }

   }

   @Override
   public void onFailure(Throwable error) {
      LogUtils.e(this.activity.tag, error.getMessage(), error);
   }
}
