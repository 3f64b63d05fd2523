/*
 * HTTP error handler whose errorMessage returns null for any error and response string.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class NullErrorHandler extends HttpErrorHandler {
    @Override
    public String errorMessage(Throwable e, String responseString) {
        return null;
    }
}
