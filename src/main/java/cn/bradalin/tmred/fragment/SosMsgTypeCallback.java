/*
 * Applies a fetched switch state: result[0] must be an Integer, stored as switchStatus, copied to
 * userInfo2 and shown. Failure keeps the current state.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class SosMsgTypeCallback implements ResultCallback {
    final SosMsgControlFragment fragment;

    SosMsgTypeCallback(SosMsgControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        fragment.switchStatus = (int) result[0];
        fragment.userInfo2.setSosMsgSwitch(fragment.switchStatus);
        fragment.updateSwitchImage();
    }

    @Override
    public void onFailure(Object... result) {
    }
}
