/*
 * Popup dismiss listener whose handler is empty, so closing the popup triggers no extra work.
 */
package cn.bradalin.tmred.fragment;

import android.widget.PopupWindow;

class PhonePopupDismissListener implements PopupWindow.OnDismissListener {
        private final PhoneFragment fragment;

        PhonePopupDismissListener(PhoneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {

        }
    }
