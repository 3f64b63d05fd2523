package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.bradalin.tmred.utils.Utils;

/**
 * Sends the typed text on search, send or Enter, but only if the input is not blank. Returning
 * true consumes every editor action, even when nothing is sent.
 */
class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final FeedBackActivity activity;

    SubmitEditorActionListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 = IME_ACTION_SEARCH, 4 = IME_ACTION_SEND, 66 = KEYCODE_ENTER
        if ((actionId == 3 || actionId == 4 || (event != null && event.getKeyCode() == 66)) && activity.inputEdit.getText() != null && !Utils.isBlank(activity.inputEdit.getText().toString())) {
            activity.sendMessage("text", null);
        }
        return true;
    }
}
