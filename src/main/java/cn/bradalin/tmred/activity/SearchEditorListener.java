/*
 * Editor action listener for the phone input on the main screen. It starts phone validation and
 * login on the Done action or an Enter key event.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
   final MainActivity activity;

   SearchEditorListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled;
      // IME action "done" or the Enter key
      if(actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         this.activity.validatePhoneAndLogin();
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
