/*
 * Lets TypedResponseHandler, which does all request handling, know which type to decode into; the
 * only logic added here is that choice of type.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;

import java.lang.reflect.Type;

/**
 * TypedResponseHandler whose response is decoded as BasePageBean wrapping BasePageDataBean.
 */
final class PageDataHandler extends TypedResponseHandler<BasePageDataBean> {

    PageDataHandler(Context context, String url, boolean showToast, TypedResponseHandler.HttpResultCallback callback) {
        super(context, url, showToast, callback);
    }

    @Override
    public Type getResponseType() {
        // A new token is built on each call, and the Type it returns keeps the full generic
        // parameters.
        return new PageDataType(this).getType();
    }
}
