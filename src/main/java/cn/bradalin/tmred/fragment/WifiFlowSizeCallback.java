/*
 * Shows the flow size fetched from the server in the search fragment's saveTv: the value is cast
 * to float and formatted by Utils.formatSizeAsFloat. A failure leaves the text unchanged.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.TimoSetSaveTrfcWifiInfoBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.Utils;

class WifiFlowSizeCallback implements TypedResponseHandler.HttpResultCallback<TimoSetSaveTrfcWifiInfoBean> {

    final TimoSetSaveTrfcWifiSearchFgment fragment;

    WifiFlowSizeCallback(TimoSetSaveTrfcWifiSearchFgment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(TimoSetSaveTrfcWifiInfoBean timoSetSaveTrfcWifiInfoBean) {
        fragment.saveTv.setText(Utils.formatSizeAsFloat((float)timoSetSaveTrfcWifiInfoBean.getFlowSize()));
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
