/*
 * A TypedResponseHandler whose replies are decoded through SaveWifiType as a BasePageBean of
 * TimoSetSaveTrfcWifiInfoBean; WifiDataManager.saveWifiInfo creates it with showToast false.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TimoSetSaveTrfcWifiInfoBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

import java.lang.reflect.Type;

final class SaveWifiHandler extends TypedResponseHandler<TimoSetSaveTrfcWifiInfoBean> {

    SaveWifiHandler(Context context, String url, boolean showToast, TypedResponseHandler.HttpResultCallback callback) {
        super(context, url, showToast, callback);
    }

    @Override
    public Type getResponseType() {
        return new SaveWifiType(this).getType();
    }
}
