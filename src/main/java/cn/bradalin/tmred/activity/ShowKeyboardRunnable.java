/*
 * Forces the soft keyboard through InputMethodManager.toggleSoftInput with SHOW_FORCED; because it
 * toggles, a keyboard that is already showing is hidden instead.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final FeedItemDetailActivity activity;

    ShowKeyboardRunnable(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
}
