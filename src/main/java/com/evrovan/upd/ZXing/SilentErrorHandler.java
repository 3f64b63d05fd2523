/*
 * Error handler whose getErrorMessage returns null for every error and content.
 */
package com.evrovan.upd.ZXing;

import cn.bradalin.tmred.http.HttpErrorHandler;

final class SilentErrorHandler extends HttpErrorHandler {
	@Override
	public String getErrorMessage(Throwable error, String content) {
		return null;
	}
}
