/*
 * Handles the result of a switch change request. Success saves switchStatus into userInfo2;
 * failure inverts switchStatus, so 1 becomes 0 and any other value becomes 1. Both paths redraw
 * the switch image.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class SosMsgToggleCallback implements ResultCallback {
    final SosMsgControlFragment fragment;

    SosMsgToggleCallback(SosMsgControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        fragment.userInfo2.setSosMsgSwitch(fragment.switchStatus);
        fragment.updateSwitchImage();
    }

    @Override
    public void onFailure(Object... result) {
        fragment.switchStatus = 1 == fragment.switchStatus ? 0 : 1;
        fragment.updateSwitchImage();
    }
}
