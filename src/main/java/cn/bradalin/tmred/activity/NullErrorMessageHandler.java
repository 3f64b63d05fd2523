/*
 * HTTP error handler that returns null as the message for every error.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class NullErrorMessageHandler extends HttpErrorHandler {
	@Override
    public String getErrorMessage(Throwable error, String content)
    {
        return null;
    }
}
