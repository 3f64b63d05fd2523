/*
 * Connection listener for the watch call manager: a successful connection shows the monitor popup
 * over the fragment's root view, while a failure or an ended call dismisses the popup.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.CallWatchManager;

class PhoneRefreshCallback implements CallWatchManager.ConnectListener {
    final PhoneFragment fragment;

        PhoneRefreshCallback(PhoneFragment fragment) {
                this.fragment = fragment;
        }
        @Override
        public void onConnected() {
            fragment.showMonitorPopup(fragment.rootView);
        }

        @Override
        public void onFailed() {
            fragment.dismissPopup();
        }

        @Override
        public void onCallEnded() {
            this.fragment.dismissPopup();
        }
    }
