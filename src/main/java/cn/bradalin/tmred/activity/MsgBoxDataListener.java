/*
 * Result callback for the message box settings change. Success does nothing. Failure hides the
 * progress bar and enables the switch again. When the first result is error code 2136, it passes
 * the SMS upload switch setting of the member found by babyId to the setting manager's error
 * handling.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import android.view.View;

class MsgBoxDataListener implements ResultCallback {
   final MsgBoxActivity activity;

   MsgBoxDataListener(MsgBoxActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(Object... results) {
   }

   @Override
   public void onFailure(Object... results) {
      this.activity.progressBar.setVisibility(View.GONE);
      this.activity.switchButton.setEnabled(true);
      if(results != null && results.length > 0) {
         // The first result must be an Integer, or this cast throws ClassCastException.
         int errorCode = ((Integer)results[0]).intValue();
         if(errorCode == 2136) {
            SettingManager settingManager = SettingManager.getInstance(this.activity);
            settingManager.handleSettingError(MemberDeviceUtils.findMemberByUserId(this.activity.babyId), SettingManager.SettingKey.sms_upload_switch);
         }
      }

   }
}
