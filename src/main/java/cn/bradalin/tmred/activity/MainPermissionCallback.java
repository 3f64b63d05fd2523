/*
 * Permission callback for the main screen. A grant is ignored, and both a request prompt and a
 * refusal show the activity's permission-refused dialog.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.PermissionUtils;

class MainPermissionCallback implements PermissionUtils.PermissionCallback {
   final MainActivity activity;

   MainPermissionCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept() {
   }

   @Override
   public void ask(String permission) {
      this.activity.showPermissionRefuseDialog();
   }

   @Override
   public void refuse(String permission) {
      this.activity.showPermissionRefuseDialog();
   }
}
