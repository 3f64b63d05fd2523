/*
 * HttpErrorHandler subclass with a single override, getErrorMessage, which ignores both the
 * throwable and the response body.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

/**
 * Returns null for every error, so this handler supplies no message text of its own.
 */
final class PositionModeSilentErrorHandler extends HttpErrorHandler {

	@Override
	public String getErrorMessage(Throwable t, String responseBody) {
		return null;
	}
}
