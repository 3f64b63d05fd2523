/*
 * Extends android-async-http's RequestParams so that callers can reach the text-parameter map
 * directly and get the encoded query string, which toQueryString and toParamString both return.
 */
package cn.bradalin.tmred.http;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 请求参数：android-async-http 的参数表，另可整表读出或拼成查询串。
 */
public class AppRequestParams extends RequestParams {

	private static final long serialVersionUID = 1L;

	public AppRequestParams() {
		super();
	}

	/**
	 * 所有文本参数（读写的是同一张表）
	 */
	public Map<String, String> getParams() {
		return urlParams;
	}

	/**
	 * URL 编码后的查询串，如 a=1&b=%E4%B8%AD
	 */
	public String toQueryString() {
		return getParamString();
	}

	public String toParamString() {
		return getParamString();
	}
}
