/*
 * Saves the health settings when the keyboard's Done action fires; it returns false, so the action
 * is not consumed and the editor's default handling still runs.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class HealthSetInputDoneListener implements TextView.OnEditorActionListener {
    final HealthSetActivity activity;

    HealthSetInputDoneListener(HealthSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.saveSettings();
        }
        return false;
    }
}
