/*
 * Text callback for event reports. It logs the response body or the failure message together with
 * the request parameters it was built with, under ReportUtils.TAG.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.http.TextCallback;

final class LoggingCallback extends TextCallback {

	final AppRequestParams params;

	LoggingCallback(AppRequestParams params) {
		this.params = params;
	}

	@Override
	public void onSuccess(String t) {
		LogUtils.log(ReportUtils.TAG, "onSuccess:" + t + ",params:" + params);
	}

	@Override
	public void onFailure(Throwable t) {
		LogUtils.log(ReportUtils.TAG, "onFailure :" + t.getLocalizedMessage() + ",params:" + params);
		
	}
}
