/*
 * A key listener that consumes an event only when it is a back-key press and the activity's
 * handleBack reports it handled, so handleBack is never called for other keys.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.View;

class HowDownKeyListener implements View.OnKeyListener {

    final HowDownAppActivity activity;

    HowDownKeyListener(HowDownAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && activity.handleBack();
    }
}
