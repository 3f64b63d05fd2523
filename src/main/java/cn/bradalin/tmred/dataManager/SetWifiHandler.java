/*
 * A TypedResponseHandler for Wi-Fi add and remove replies, decoded through SetWifiType as a
 * BasePageBean of BasePageDataBean.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

import java.lang.reflect.Type;

final class SetWifiHandler extends TypedResponseHandler<BasePageDataBean> {

    SetWifiHandler(Context context, String url, boolean showToast, TypedResponseHandler.HttpResultCallback callback) {
        super(context, url, showToast, callback);
    }

    @Override
    public Type getResponseType() {
        return new SetWifiType(this).getType();
    }
}
