/*
 * HTTP error handler that ignores the error and the content and returns null.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class NullErrorHandler extends HttpErrorHandler {
    @Override
    public String handleError(Throwable error, String content) {
        return null;
    }
}
