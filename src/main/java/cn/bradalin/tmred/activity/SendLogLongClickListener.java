/*
 * Long-click handler on the main screen that starts sending the log file through
 * FragmentPage.sendLogFileToWX. Returning false leaves the long click unconsumed.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.fragment.FragmentPage;

class SendLogLongClickListener implements View.OnLongClickListener {
   final MainActivity activity;

   SendLogLongClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onLongClick(View view) {
      FragmentPage.sendLogFileToWX.start(this.activity);
      return false;
   }
}
