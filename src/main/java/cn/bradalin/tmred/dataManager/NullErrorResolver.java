/*
 * Error handler whose getErrorMessage returns null for every error and every response content.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class NullErrorResolver extends HttpErrorHandler {
    @Override
    public String getErrorMessage(Throwable error, String content) {
        return null;
    }
}
