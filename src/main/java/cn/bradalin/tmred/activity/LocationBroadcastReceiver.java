/*
 * Receives local broadcasts for the location screen. Connection-state actions update the title,
 * and bind and unbind member actions pass the user id from the JSON in the DATA extra to the
 * location tracker. Position updates for users other than targetUserId go to the tracker together
 * with the activity's lifecycle state. A login reply with status 0 and error code 402 pauses
 * tracking and unregisters both receivers. The actions are tested with separate ifs against
 * distinct strings, and an intent carries one action, so at most one branch runs.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AppLoginBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class LocationBroadcastReceiver extends BroadcastReceiver {
   final LocationActivity activity;

   LocationBroadcastReceiver(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(action.equals("com.evrovan.x1.tcp.action.connected")) {
         this.activity.updateTitle("定位");
      }

      if(action.equals("com.evrovan.x1.tcp.action.connecting")) {
         this.activity.updateTitle("定位(连接中...)");
      }

      if(action.equals("com.evrovan.x1.tcp.action.disconnect")) {
         this.activity.updateTitle("定位(未连接)");
      }

      if(action.equals("com.evrovan.x1.action.unbind.member")) {
         AppLogger.debug("unbindTeemo 定位界面收到解绑TCP");
         String data = intent.getStringExtra("DATA");

         // Malformed JSON is printed and ignored, and a payload without user_id is skipped.
         try {
            JSONObject json = new JSONObject(data);
            if(json.has("user_id")) {
               this.activity.locationTracker.unbindFirstUser(json.getString("user_id"), false);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      if(action.equals("com.evrovan.x1.action.bind.member")) {
         String data = intent.getStringExtra("DATA");

         try {
            JSONObject json = new JSONObject(data);
            if(json.has("user_id")) {
               // This calls the same tracker method as the unbind branch, but with true as the
               // second argument instead of false.
               this.activity.locationTracker.unbindFirstUser(json.getString("user_id"), true);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      if(action.equals("com.evrovan.x1.tcp.action.LOCATION_ACTIVITY_UPDATE")) {
         // The refresh icon is reset on every position update, including updates that are not
         // forwarded below.
         this.activity.setTitleRightIv(R.drawable.btn_refreshed, this.activity);
         PositionBean position = (PositionBean)intent.getSerializableExtra("appposition");
         // Positions for targetUserId, the user chosen in fix mode, are not passed to the tracker.
         if(!position.user_id.equals(this.activity.targetUserId)) {
            this.activity.locationTracker.onPositionUpdate(this.activity.lifecycleState, position);
         }
      }

      if(action.equals("com.evrovan.x1.tcp.action.LOGIN")) {
         AppLoginBean loginBean = (AppLoginBean)intent.getSerializableExtra("applogin");
         if(loginBean.getStatus() == 0 && loginBean.getError_code() == 402) {
            this.activity.locationTracker.pause();
            // The flag makes the unregistering happen once; calling unregisterReceiver for a
            // receiver that is not registered makes the platform throw IllegalArgumentException.
            if(this.activity.receiversRegistered) {
               LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.locationReceiver);
               this.activity.unregisterReceiver(this.activity.connectivityReceiver);
               this.activity.receiversRegistered = false;
            }

            this.activity.setTitleRightIv(R.drawable.btn_refreshed, this.activity);
         }
      }

   }
}
