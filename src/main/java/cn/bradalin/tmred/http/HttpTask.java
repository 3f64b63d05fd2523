package cn.bradalin.tmred.http;

import com.loopj.android.http.RequestHandle;

/**
 * 一次进行中的请求：地址和可用来取消它的句柄。
 */
public class HttpTask {

	private final String url;
	private final RequestHandle handle;

	public HttpTask(String url, RequestHandle handle) {
		this.url = url;
		this.handle = handle;
	}

	public String getUrl() {
		return url;
	}

	public boolean cancel() {
		return handle != null && handle.cancel(true);
	}
}
