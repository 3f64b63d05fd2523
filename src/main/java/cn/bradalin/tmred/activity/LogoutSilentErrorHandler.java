/*
 * HTTP error handler for logout that swallows every error by returning null.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class LogoutSilentErrorHandler extends HttpErrorHandler {
    LogoutSilentErrorHandler() {
    }

    @Override
    public String handleError(Throwable t, String defaultMsg) {
        return null;
    }
}
