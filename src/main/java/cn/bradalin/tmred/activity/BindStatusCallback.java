/*
 * Handles the reply to a QQ bind-status request for the message and notification screen. On
 * success the parsed status goes into the activity's qqBindStatus field and is saved under the
 * current account's user id, and then the QQ bind status is redrawn. Parse errors and request
 * failures are only logged.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindStatusCallback extends JsonResponseHandler {
   final MsgAndNotifyActivity activity;

   BindStatusCallback(MsgAndNotifyActivity activity, Context context, String url, boolean showLoading) {
      super(context, url, showLoading);
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         this.activity.qqBindStatus = parseBindStatusInfo(response, this.activity);
         if(this.activity.qqBindStatus != null) {
            DataStore.saveQqBind(this.activity, this.activity.qqBindStatus, MsgAndNotifyActivity.account.getUserId());
         }

         // This runs even when parsing returned null, so the redraw uses whatever qqBindStatus now
         // holds.
         this.activity.refreshQqBindStatus();
      } catch (JsonSyntaxException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      } catch (JSONException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      }

   }

   @Override
   public void onFailure(Throwable error) {
      // A failed request leaves qqBindStatus unchanged and causes no redraw.
      LogUtils.e(this.activity.tag, error.getMessage(), error);
   }
}
