/*
 * An abstract JSON handler whose subclasses store the current HttpTask behind the get/set pair.
 * AppHttpClient.send sets the task and onFinish clears it.
 */
package cn.bradalin.tmred.http;

import android.content.Context;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 按返回信封分发的回调：code 为 200 时把 data 交给 onRequestSuccessResult，
 * 其余 code 和网络错误交给 onRequestFailureResult。进行中的请求由调用方经 setCallerTask 保存。
 */
public abstract class RequestResultHandler extends JsonResponseHandler {

	public RequestResultHandler(Context context, String url, boolean cache) {
		super(context, url, cache);
	}

	protected abstract HttpTask getCallerTask();

	protected abstract void setCallerTask(HttpTask task);

	public abstract void onRequestSuccessResult(int statusCode, Object data);

	public abstract void onRequestFailureResult(int statusCode, Object responseBody);

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		// A missing code reads as -1 and counts as failure.
		int code = response.optInt("code", -1);
		if (code == 200) {
			// With code 200, data is passed when present and the whole response otherwise, so
			// {"code":200} hands over that object itself.
			onRequestSuccessResult(code, response.has("data") ? response.opt("data") : response);
		} else {
			onRequestFailureResult(code, response);
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		// Errors with no HTTP status, such as connection failures, report status 0 with the
		// exception's message.
		int statusCode = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
		onRequestFailureResult(statusCode, error.getMessage());
	}

	@Override
	public void onFinish() {
		// Clearing the task after finish lets getCallerTask report null once no request is
		// running.
		if (getCallerTask() != null) {
			setCallerTask(null);
		}
	}
}
