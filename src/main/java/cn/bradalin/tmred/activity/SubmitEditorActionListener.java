/*
 * Sends the typed feedback text when the keyboard's search or send action or an Enter key event
 * fires and the input is not blank.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.bradalin.tmred.utils.Utils;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final FeedBackActivity activity;

    SubmitEditorActionListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An event is checked for null first, since IME actions can arrive without a KeyEvent.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && activity.inputEdit.getText() != null && !Utils.isBlank(activity.inputEdit.getText().toString())) {
            activity.sendMessage("text", null);
        }
        // Always returns true, so the action is consumed even when nothing is sent.
        return true;
    }
}
