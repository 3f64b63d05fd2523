/*
 * Starts a place search from the fence editor's search box when the keyboard's search action or
 * Enter is pressed.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final  EditFenceActivity activity;

    SearchEditorActionListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter is checked only when a key event comes with the action, because event can be null.
        // Returning true marks the action as handled, and any other action passes through.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            activity.searchPois();
            return true;
        }
        return false;
    }
}
