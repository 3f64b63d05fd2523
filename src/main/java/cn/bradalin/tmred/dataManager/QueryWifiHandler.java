/*
 * A TypedResponseHandler for the Wi-Fi search reply, decoded through QueryWifiType as a
 * BasePageBean of BasePageDataBean; WifiDataManager.queryWifiInfo creates it with showToast false.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

import java.lang.reflect.Type;

final class QueryWifiHandler extends TypedResponseHandler<BasePageDataBean> {

    QueryWifiHandler(Context context, String url, boolean showToast, TypedResponseHandler.HttpResultCallback callback) {
        super(context, url, showToast, callback);
    }

    @Override
    public Type getResponseType() {
        return new QueryWifiType(this).getType();
    }
}
