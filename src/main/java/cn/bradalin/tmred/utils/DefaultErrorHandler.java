/*
 * HttpErrorHandler whose handleError returns null for every error and URL.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class DefaultErrorHandler extends HttpErrorHandler {
	@Override
	public String handleError(Throwable throwable, String url) {
		return null;
	}
}
