package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements View.OnKeyListener {
    final WebActivity activity;

    WebKeyListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        // Only the back key on key-down is consumed, and only when handleBack returns true. Key-up
        // events pass through.
        if (arg2.getAction() == KeyEvent.ACTION_DOWN && arg1 == KeyEvent.KEYCODE_BACK) {
            boolean goInSource;
            goInSource = activity.handleBack();
            return goInSource;
        }
        return false;
    }
}
