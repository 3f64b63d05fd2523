package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.http.RequestParams2;
import cn.bradalin.tmred.http.TextCallback;

/**
 * Only logs the result, together with the request parameters that were sent.
 */
final class LoggingCallback extends TextCallback {

	final RequestParams2 params;

	LoggingCallback(RequestParams2 params) {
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
