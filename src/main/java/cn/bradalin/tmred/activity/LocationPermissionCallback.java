/*
 * Permission callback for the location screen. A grant does nothing, while both a request prompt
 * and a refusal show the same acknowledge dialog asking the user to grant the permissions that
 * location needs.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

class LocationPermissionCallback implements PermissionUtils.PermissionCallback {
   final LocationActivity activity;

   LocationPermissionCallback(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept() {
   }

   @Override
   public void ask(String permission) {
      DialogUtils.showKnowDialog(this.activity, "您的定位需要使用这些权限,请进行授权");
   }

   @Override
   public void refuse(String permission) {
      DialogUtils.showKnowDialog(this.activity, "您的定位需要使用这些权限,请进行授权");
   }
}
