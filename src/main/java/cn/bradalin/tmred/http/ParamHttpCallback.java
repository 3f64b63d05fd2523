/*
 * Created with the app context, no URL and no cache. Each JSON response is checked by its code
 * field, and failures of every kind are routed to the single onFail hook.
 */
package cn.bradalin.tmred.http;

import cn.bradalin.tmred.app.AppContextLike;

import java.util.HashMap;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 取参数的回调：code 为 200 的返回交给 onSuccess，其余 code 和网络错误交给 onFail。
 */
public class ParamHttpCallback extends JsonResponseHandler {

	public ParamHttpCallback() {
		super(AppContextLike.getContext(), null, false);
	}

	/**
	 * 返回 data 里的参数，键同 parseData。
	 */
	public HashMap<String, String> parseParams(JSONObject response) {
		return parseData(response);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		// A missing code reads as -1, so that response goes to onFail with code -1.
		int code = response.optInt("code", -1);
		if (code == 200) {
			onSuccess(response);
		} else {
			onFail(code, response.optString("message"));
		}
	}

	@Override
	public void onFailure(Throwable error) {
		// The inherited onFailure runs first, then onFail.
		super.onFailure(error);
		// Only HTTP status errors carry a code. A 500 gives onFail(500, ...), while a connection
		// error such as a timeout gives onFail(0, ...).
		int statusCode = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
		onFail(statusCode, error.getMessage());
	}

	public void onFail(int code, String message) {
	}
}
