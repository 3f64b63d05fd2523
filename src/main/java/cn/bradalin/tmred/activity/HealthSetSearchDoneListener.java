/*
 * Calls saveSettings when the editor reports the Done action and returns false, leaving the action
 * unconsumed so default handling still applies.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class HealthSetSearchDoneListener implements TextView.OnEditorActionListener {
    final HealthSetActivity activity;

    HealthSetSearchDoneListener(HealthSetActivity activity) {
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
