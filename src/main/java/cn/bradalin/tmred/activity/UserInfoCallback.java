/*
 * Handles the user-info reply that completes login on the main screen. A parsed profile stores the
 * user id, and the family id taken from AppConfig.allUserInfo, as local strings, and then passes
 * the original parameters to onLoginSuccess. A null result or any exception shows a fetch-failed
 * toast and enables the buttons again.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

class UserInfoCallback extends JsonResponseHandler {
   final MainActivity activity;
   final HashMap params;

   UserInfoCallback(MainActivity activity, Context context, String url, boolean showLoading, HashMap params) {
      super(context, url, showLoading);
      this.activity = activity;
      this.params = params;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         this.activity.userInfo = parseUserInfoData(response, this.activity);
         if(this.activity.userInfo != null) {
            this.activity.setLocalString("userid", this.activity.userInfo.profile.user_id);
            // The family id is read from the shared AppConfig.allUserInfo, not from the parsed
            // profile.
            this.activity.setLocalString("familyid", AppConfig.allUserInfo.familyId);
            this.activity.onLoginSuccess(this.params);
            // Returning skips the failure toast and leaves the buttons disabled.
            return;
         }

         Toast.makeText(this.activity, "用户数据获取失败", Toast.LENGTH_SHORT).show();
         this.activity.setButtonsClickable(true);
      } catch (Exception e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
         Toast.makeText(this.activity, "用户数据获取失败", Toast.LENGTH_SHORT).show();
         this.activity.setButtonsClickable(true);
      }

   }

   /**
    * Like the other failure paths, a network failure here re-enables the buttons.
    */
   @Override
   public void onFailure(Throwable error) {
      Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
      this.activity.setButtonsClickable(true);
   }
}
