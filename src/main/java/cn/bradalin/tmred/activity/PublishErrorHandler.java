/*
 * Error handler for publishing whose getErrorMessage returns null for every failure and response
 * body.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class PublishErrorHandler extends HttpErrorHandler {

	@Override
	public String getErrorMessage(Throwable t, String responseBody) {
		return null;
	}
}
