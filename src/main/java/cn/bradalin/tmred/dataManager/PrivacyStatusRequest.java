/*
 * Response handler for the friend privacy status request: it passes its arguments to
 * TypedResponseHandler and supplies the nested generic type that the response is read as.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TimoSetPrivacyStatusBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.http.TypedResponseHandler.HttpResultCallback;

import java.lang.reflect.Type;

final class PrivacyStatusRequest extends TypedResponseHandler<TimoSetPrivacyStatusBean> {
    PrivacyStatusRequest(Context context, String url, boolean isCache, HttpResultCallback httpResultCallback) {
        super(context, url, isCache, httpResultCallback);
    }

    @Override
    public Type getResponseType() {
        return new PrivacyStatusPageTypeToken(this).getType();
    }
}
