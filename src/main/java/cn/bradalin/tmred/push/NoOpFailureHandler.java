/*
 * Subclass of HttpErrorHandler whose parseError returns null for every error and response body.
 */
package cn.bradalin.tmred.push;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class NoOpFailureHandler extends HttpErrorHandler {
    @Override
    public String parseError(Throwable error, String content) {
        return null;
    }
}
