/*
 * Passes back-key presses on the web view to handleBack, whose result decides whether the event is
 * consumed; key releases and other keys return false for default handling.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements View.OnKeyListener {
    final WebActivity activity;

    WebKeyListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            boolean goInSource;
            goInSource = activity.handleBack();
            return goInSource;
        }
        return false;
    }
}
