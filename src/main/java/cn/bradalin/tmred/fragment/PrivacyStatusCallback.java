/*
 * Applies the fetched privacy status to the privacy-settings fragment. The open flag and the
 * friend-shake flag are copied into its switch fields before updateSwitchImages runs. A failure
 * leaves the switches as they were.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TimoSetPrivacyStatusBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

class PrivacyStatusCallback implements TypedResponseHandler.HttpResultCallback<TimoSetPrivacyStatusBean> {

    final TimoSetPrivacyFragment fragment;

    PrivacyStatusCallback(TimoSetPrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(TimoSetPrivacyStatusBean timoSetPrivacyRequestBean) {
        fragment.switchState = timoSetPrivacyRequestBean.getOpen();
        fragment.friendRadarSwitch = timoSetPrivacyRequestBean.getFriend_shake();
        fragment.updateSwitchImages();
    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
