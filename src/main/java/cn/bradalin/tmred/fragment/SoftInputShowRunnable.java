/*
 * Runnable that toggles the soft keyboard through the activity's InputMethodManager; it flips the
 * keyboard's current state rather than forcing it open.
 */
package cn.bradalin.tmred.fragment;

import android.view.inputmethod.InputMethodManager;

class SoftInputShowRunnable implements Runnable {
        private final QueryChargeFragment fragment;

        SoftInputShowRunnable(QueryChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) this.fragment.baseActivity.getSystemService(this.fragment.baseActivity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
