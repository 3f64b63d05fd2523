/*
 * Parses each JSON response with a shared Gson into the BasePageBean type that a subclass gives in
 * getResponseType, then reports to an optional HttpResultCallback. Network errors go to the same
 * callback's onFailure. Without a callback, parsing still runs but nothing is reported.
 */
package cn.bradalin.tmred.http;

import android.content.Context;

import cn.bradalin.tmred.bean.BasePageBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 按类型解析的回调：返回整体按 getResponseType()（BasePageBean 包着 T）解析，
 * code 为 200 时把 data 交给 HttpResultCallback.onSuccess，其余交给 onFailure(code, message)。
 */
public abstract class TypedResponseHandler<T> extends JsonResponseHandler {

	public interface HttpResultCallback<T> {
		void onSuccess(T data);

		void onFailure(int code, String msg);
	}

	/**
	 * One Gson instance is shared by every handler.
	 */
	private static final Gson gson = new Gson();

	private final HttpResultCallback<T> callback;

	public TypedResponseHandler(Context context, String url, boolean cache, HttpResultCallback<T> callback) {
		super(context, url, cache);
		this.callback = callback;
	}

	public abstract Type getResponseType();

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		BasePageBean<T> page;
		try {
			// The JSONObject is turned back into text for Gson. getResponseType must describe a
			// BasePageBean of T, or the assignment fails at runtime with ClassCastException.
			page = gson.fromJson(response.toString(), getResponseType());
		} catch (JsonSyntaxException e) {
			// A parse error reports code -1 with Gson's message.
			if (callback != null) {
				callback.onFailure(-1, e.getMessage());
			}
			return;
		}
		if (callback == null) {
			return;
		}
		if (page != null && page.getCode() == 200) {
			callback.onSuccess(page.getData());
		} else {
			// A null page reports code -1 and a null message; any other non-200 code is passed
			// through with the page's message.
			callback.onFailure(page == null ? -1 : page.getCode(), page == null ? null : page.getMessage());
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if (callback != null) {
			// Errors with no HTTP status, such as connection failures, report code 0.
			int statusCode = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
			callback.onFailure(statusCode, error.getMessage());
		}
	}
}
