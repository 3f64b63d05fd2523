/*
 * Handles the phone-number check on the main screen. The loading indicator is hidden first. Code
 * 200 then routes to the password screen when data.existed is 1, or to the verify-code screen
 * otherwise, and code 20204 goes straight to the verify-code screen. Any other code shows the
 * server message, or a default phone error, in the error text.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCheckCallback extends JsonResponseHandler {
   final MainActivity activity;

   PhoneCheckCallback(MainActivity activity, Context context, String url, boolean showLoading) {
      super(context, url, showLoading);
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         // The indicator is hidden before parsing, so a JSON error cannot leave it showing.
         this.activity.hideLoading();
         int code = response.getInt("code");
         if(code == 200) {
            // The error text is made visible on success too, keeping whatever text it last held.
            this.activity.errorText.setVisibility(View.VISIBLE);
            JSONObject data = response.getJSONObject("data");
            // A 200 reply without an existed field opens no screen.
            if(data.has("existed")) {
               if(data.getInt("existed") == 1) {
                  this.activity.startActivityWithPhone(InputPswActivity.class);
               } else {
                  this.activity.startActivityWithPhone(InputVerifyCodeActivity.class);
               }
            }
         } else if(code == 20204) {
            this.activity.startActivityWithPhone(InputVerifyCodeActivity.class);
         } else {
            String message;
            if(response.has("message")) {
               message = response.getString("message");
               this.activity.errorText.setText(message);
            } else {
               this.activity.errorText.setText(R.string.error_phone);
            }

            this.activity.errorText.setVisibility(View.VISIBLE);
         }
      } catch (JsonSyntaxException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      } catch (JSONException e) {
         LogUtils.e(this.activity.tag, e.getMessage(), e);
      }

   }

   @Override
   public void onFailure(Throwable error) {
      // Network failures only show a toast; the error text is left as it was.
      this.activity.hideLoading();
      Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
   }
}
