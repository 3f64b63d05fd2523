/*
 * Callback for the request that fetches login parameters on the main screen. A non-null response
 * is turned into a parameter map and sent on as a passport login, and the buttons are disabled
 * meanwhile. A failure shows the server message in a toast and enables the buttons again.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.http.ParamHttpCallback;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

class MainParamCallback extends ParamHttpCallback {
   final MainActivity activity;

   MainParamCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      // A null response does nothing and leaves the buttons in whatever state they had.
      if(response != null) {
         HashMap<String, String> params = this.parseParams(response);
         this.activity.sendPassportLogin(params);
         this.activity.setButtonsClickable(false);
      }

   }

   @Override
   public void onFail(int code, String message) {
      LogUtils.d("@@@@@@@@@@onFail|" + message + "|" + message);
      Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
      this.activity.setButtonsClickable(true);
   }
}
