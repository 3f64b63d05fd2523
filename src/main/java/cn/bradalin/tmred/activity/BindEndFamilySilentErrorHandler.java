/*
 * HTTP error handler that drops every error by returning null from handleError.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class BindEndFamilySilentErrorHandler extends HttpErrorHandler {
    BindEndFamilySilentErrorHandler() {
    }

    @Override
    public String handleError(Throwable error, String content) {
        return null;
    }
}
