/*
 * Runnable that toggles the soft keyboard, passing no show flags and HIDE_NOT_ALWAYS as the hide
 * flag.
 */
package cn.bradalin.tmred.activity;

import android.view.inputmethod.InputMethodManager;

class HomeShowKeyboardTask implements Runnable {
    final HomeActivity activity;

    HomeShowKeyboardTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
