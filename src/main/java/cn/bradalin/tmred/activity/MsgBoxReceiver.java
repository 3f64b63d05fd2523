/*
 * Receives broadcasts for the message box screen. An SMS box broadcast adds its message to the
 * list. A config broadcast for the same babyId with SMS upload switched on sets that switch on the
 * cached device setting and reloads the messages.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.bean.SMSBoxBean;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

class MsgBoxReceiver extends BroadcastReceiver {
   final MsgBoxActivity activity;

   MsgBoxReceiver(MsgBoxActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(action.equals("com.evrovan.x1.smsbox.info")) {
         SMSBoxBean smsBox = (SMSBoxBean)intent.getSerializableExtra("SMSBoxInfo");
         this.activity.addMessage(smsBox);
      }

      if(action.equals("com.evrovan.x1.tcp.action.timoconfig")) {
         TimoConfigInfoBean config = (TimoConfigInfoBean)intent.getSerializableExtra("TimoConfigInfoBean");
         // babyId is checked for blank before Long.parseLong, which would otherwise throw
         // NumberFormatException. For example, a babyId of "1024" matches a config whose baby id
         // is 1024.
         if(!Utils.isBlank(this.activity.babyId) && config.getBaby_id() == Long.parseLong(this.activity.babyId) && config.setting.sms_upload_switch == 1) {
            // Only the switch turning on is handled here; a config with the switch at 0 changes
            // nothing.
            MemberDeviceUtils.findDeviceByUserId(this.activity.babyId).watch_setting.sms_upload_switch = 1;
            this.activity.reloadMessages();
         }
      }

   }
}
