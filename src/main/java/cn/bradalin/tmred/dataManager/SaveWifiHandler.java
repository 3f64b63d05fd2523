package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TimoSetSaveTrfcWifiInfoBean;
import cn.bradalin.tmred.http.HttpClient3;

import java.lang.reflect.Type;

/**
 * Response is decoded as BasePageBean wrapping TimoSetSaveTrfcWifiInfoBean.
 */
final class SaveWifiHandler extends HttpClient3<TimoSetSaveTrfcWifiInfoBean> {

    SaveWifiHandler(Context context, String url, boolean showToast, HttpClient3.HttpResultCallback callback) {
        super(context, url, showToast, callback);
    }

    @Override
    public Type getResponseType() {
        return new SaveWifiType(this).getType();
    }
}
