/*
 * An HTTP error handler whose parseError ignores its arguments and always returns null.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class BlankErrorHandler extends HttpErrorHandler {
    @Override
    public String parseError(Throwable throwable, String errorMsg) {
        return null;
    }
}
