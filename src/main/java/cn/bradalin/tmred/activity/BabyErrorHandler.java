/*
 * HTTP error handler for SelectBabysActivity that ignores the throwable and the JSON body and
 * always returns null.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

class BabyErrorHandler extends HttpErrorHandler {
    final SelectBabysActivity activity;

    BabyErrorHandler(SelectBabysActivity activity) {
        this.activity = activity;
    }

    @Override
    public String onError(Throwable throwable, String jsonData) {
        return null;
    }
}
