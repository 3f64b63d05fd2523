/*
 * After the server accepts a Wi-Fi request, tells the search fragment's adapter to start
 * connecting the row at the position captured at creation.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

class WifiPositionCallback implements TypedResponseHandler.HttpResultCallback<BasePageDataBean> {

    final TimoSetSaveTrfcWifiSearchFgment fragment;
    final int position;

    WifiPositionCallback(TimoSetSaveTrfcWifiSearchFgment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(BasePageDataBean bean) {

        // A negative position such as -1 skips startConnect; failures are ignored entirely.
        if(position >= 0){
            fragment.adapter.startConnect(position);
        }
    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
