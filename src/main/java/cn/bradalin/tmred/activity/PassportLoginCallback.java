/*
 * Handles the passport login reply on the main screen. A parsed login is accepted only when
 * checkRequestValid approves its client stamp against the stamp sent with the request. After that
 * the token is stored locally and push is initialised. Each known device token is then sent to the
 * server, or a new token is registered if there are none, and the user profile is fetched with the
 * original parameters. Every other outcome enables the buttons again so the user can retry, with a
 * toast where there is a message.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.push.PushHelper;
import cn.bradalin.tmred.utils.LogUtils;

import com.evrovan.teemo.push.DeviceToken;
import com.evrovan.teemo.pushlibrary.PushManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class PassportLoginCallback extends JsonResponseHandler {
   final MainActivity activity;
   /**
    * This is the stamp sent with the request; it is passed with the stamp echoed in the reply to
    * checkRequestValid.
    */
   final String clientStamp;
   /**
    * Login parameters handed on unchanged to fetchUserInfo.
    */
   final HashMap params;

   PassportLoginCallback(MainActivity activity, Context context, String url, boolean showLoading, String clientStamp, HashMap params) {
      super(context, url, showLoading);
      this.activity = activity;
      this.clientStamp = clientStamp;
      this.params = params;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         this.activity.passportLoginBean = parsePassportLoginData(response, this.activity);
         if(this.activity.passportLoginBean != null) {
            boolean valid = this.activity.checkRequestValid(this.clientStamp, this.activity.passportLoginBean.getClient_stamp());
            LogUtils.d("jdoe:", "LOGIN_PASSPORT_LOGIN checkRequestValid:" + valid);
            if(valid) {
               this.activity.setLocalString("token", this.activity.passportLoginBean.getToken());
               LogUtils.d("@@@@@@@@@@LOGIN_PASSPORT_LOGIN|token|<hidden>");
               PushManager.getInstance().init(AppContextLike.getContext());
               List<DeviceToken> clients = PushManager.getInstance().getDeviceTokens(AppContextLike.getContext());
               Iterator<DeviceToken> iterator = clients.iterator();
               // With tokens present, each token and its channel are sent to the server; with an
               // empty list, a fresh registration is started instead.
               if(!clients.isEmpty()) {
                  while(iterator.hasNext()) {
                     DeviceToken client = iterator.next();
                     PushHelper.getInstance().sendClientIdToServer(AppContextLike.getContext(), client.getToken(), client.getChannel());
                  }
               } else {
                  PushHelper.getInstance().registerPushToken(AppContextLike.getContext());
               }

               this.activity.fetchUserInfo(this.params);
               // Returning here skips the button re-enable below, so the buttons stay disabled
               // while the profile loads.
               return;
            }

            Toast.makeText(this.activity, this.activity.getString(R.string.lopgin_invalide), Toast.LENGTH_SHORT).show();
            this.activity.setButtonsClickable(true);
         } else {
            // Parsing gave null. The server message is toasted if one exists; without one, no
            // toast appears, but the buttons are still enabled.
            String message;
            if(response.has("message")) {
               message = response.getString("message");
               Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }

            this.activity.setButtonsClickable(true);
         }
      } catch (Exception e) {
         // Any exception, including one from the push calls, is logged and enables the buttons
         // again.
         LogUtils.e(this.activity.tag, e.getMessage(), e);
         this.activity.setButtonsClickable(true);
      }

   }

   @Override
   public void onFailure(Throwable error) {
      Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
      this.activity.setButtonsClickable(true);
   }
}
