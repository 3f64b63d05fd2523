/*
 * Error handler for fence requests that does no processing of its own and returns null for any
 * error and message.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.http.HttpErrorHandler;

/**
 * 围栏请求错误信息处理
 */
class EditFenceErrorHandler extends HttpErrorHandler {

	final EditFenceActivity activity;

	EditFenceErrorHandler(EditFenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public String handleError(Throwable error, String message) {
		return null;
	}
}
