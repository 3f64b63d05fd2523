/*
 * HttpErrorHandler for the POI search screen whose onError ignores both the throwable and the
 * error text; it also keeps an activity reference.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class PoiSearchSilentErrorHandler extends HttpErrorHandler {
    final PoiSearchActivity activity;

    PoiSearchSilentErrorHandler(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public String onError(Throwable e, String errorMessage) {
        // Every error gets a null result here, with no message.
        return null;
    }
}
