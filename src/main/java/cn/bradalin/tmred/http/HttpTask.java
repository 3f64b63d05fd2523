/*
 * Pairs a request URL with its RequestHandle. AppHttpClient.send hands one to each
 * RequestResultHandler.
 */
package cn.bradalin.tmred.http;

import com.loopj.android.http.RequestHandle;

/**
 * 一次进行中的请求：地址和 android-async-http 的请求句柄。
 */
public class HttpTask {

	private final String url;
	private final RequestHandle handle;

	public HttpTask(String url, RequestHandle handle) {
		this.url = url;
		this.handle = handle;
	}
}
