/*
 * Base response handler. AppHttpClient's Bridge calls sendResponseMessage on a worker thread,
 * which reads the body as UTF-8 text and chooses the success or failure path. Each path posts a
 * Runnable to this handler's Looper, where handleSuccessMessage or handleFailureMessage parses the
 * text with parseResponse and calls the overloaded onSuccess or onFailure hooks. Subclasses
 * override the hooks, or override the handle methods to change parsing.
 */
package cn.bradalin.tmred.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 请求结果回调基类：AppHttpClient 在工作线程里交出响应，这里把结果转到创建回调的线程（无 Looper 时为主线程），
 * 成功的响应按 JSON 解析后交给 onSuccess，失败交给 onFailure。
 */
public class AsyncHttpHandler {

	/**
	 * Bound at construction, so the thread that creates the handler decides where callbacks run.
	 */
	private final Handler handler;

	public AsyncHttpHandler() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	/**
	 * 在工作线程读取响应：状态码 300 及以上算失败，响应体照样带上。
	 */
	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			// The entity is buffered so it can be read fully before conversion. A read error posts
			// a failure with no body and skips the status check.
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				responseBody = EntityUtils.toString(new BufferedHttpEntity(temp), "UTF-8");
			}
		} catch (IOException e) {
			sendFailureMessage(e, null);
			return;
		}
		// Redirect and error codes both fail. For example, 404 gives HttpResponseException(404,
		// reason), and the body is kept for handleFailureMessage to parse.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), responseBody);
		}
	}

	void sendSuccessMessage(final int statusCode, final String responseBody) {
		postResult(new Runnable() {
			@Override
			public void run() {
				handleSuccessMessage(statusCode, responseBody);
			}
		});
	}

	void sendFailureMessage(final Throwable error, final String responseBody) {
		postResult(new Runnable() {
			@Override
			public void run() {
				handleFailureMessage(error, responseBody);
			}
		});
	}

	void sendFinishMessage() {
		postResult(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}

	void postResult(Runnable runnable) {
		// Runnables run on the handler's thread in the order they were posted, so a result posted
		// before the finish message is delivered before onFinish.
		handler.post(runnable);
	}

	/**
	 * 成功：JSON 对象交给 onSuccess；其他内容按失败处理。
	 */
	protected void handleSuccessMessage(int statusCode, String responseBody) {
		try {
			Object json = parseResponse(responseBody);
			if (json instanceof JSONObject) {
				onSuccess(statusCode, (JSONObject) json);
			} else {
				// A JSON array or plain text on a 2xx response ends in onFailure(Throwable,
				// String), with a JSONException naming the actual type. A missing body is reported
				// as null and an empty one as String.
				onFailure(new JSONException("Unexpected type " + (json == null ? "null" : json.getClass().getName())), responseBody);
			}
		} catch (JSONException e) {
			onFailure(e, responseBody);
		}
	}

	/**
	 * 失败：能解析成 JSON 的错误内容交给带 JSON 的 onFailure，其余交给 onFailure(Throwable, String)。
	 */
	protected void handleFailureMessage(Throwable error, String responseBody) {
		Object json = null;
		try {
			json = parseResponse(responseBody);
		} catch (JSONException e) {
			// 错误内容不是 JSON，按文本交出
		}
		if (json instanceof JSONObject) {
			onFailure(error, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onFailure(error, (JSONArray) json);
		} else {
			onFailure(error, responseBody);
		}
	}

	protected Object parseResponse(String responseBody) throws JSONException {
		if (responseBody == null) {
			return null;
		}
		String text = responseBody.trim();
		// Only text that starts with { or [ is parsed, and malformed JSON such as {bad throws
		// JSONException. Anything else comes back as the trimmed string, so OK reaches callers as
		// a String.
		if (text.startsWith("{") || text.startsWith("[")) {
			return new JSONTokener(text).nextValue();
		}
		return text;
	}

	public void setUrl(String url) {
	}

	public void onFinish() {
	}

	/**
	 * 发请求前调用，带缓存的回调在这里先交出缓存内容。
	 */
	public void onCache() {
	}

	public void onSuccess(String content) {
	}

	/**
	 * Default chain: this overload forwards to onSuccess(JSONObject), and every onFailure overload
	 * ends in onFailure(Throwable), so a subclass can override only the hook it needs.
	 */
	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
		onFailure(error);
	}

	public void onFailure(Throwable error, JSONArray errorResponse) {
		onFailure(error);
	}
}
