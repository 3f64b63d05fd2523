package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
   final MainActivity activity;

   SearchEditorListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // The handler reports true only for the keys it acts on, so other editor actions keep their
      // default handling.
      boolean handled;
      // IME action "done" or the Enter key
      if(actionId == 6 || event != null && event.getKeyCode() == 66) {
         this.activity.validatePhoneAndLogin();
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
