/*
 * Adapts HttpRequestClient's byte-level ResponseHandler to an ApiCallback by decoding bodies as
 * UTF-8; start only calls execute.
 */
package com.evrovan.upd.alex.httprequest.core;

import java.nio.charset.StandardCharsets;

/**
 * A request whose answer comes as text to an ApiCallback; an error answers status -1 with its
 * message. mode 0 runs it in the background, method 10 is GET and 11 POST.
 */
public class ApiBase extends HttpRequestClient {

	public ApiBase(int mode, int method, String url, final ApiCallback callback) {
		super(mode, method, url, new ResponseHandler() {
			@Override
			public void handleResponse(int statusCode, byte[] body) {
				// A null body reaches the callback as an empty string.
				callback.onResponse(statusCode, body == null ? "" : new String(body, StandardCharsets.UTF_8));
			}

			@Override
			public void handleException(Exception error) {
				// String.valueOf turns a null message into the text "null", so entity is never
				// null here.
				callback.onResponse(-1, String.valueOf(error.getMessage()));
			}
		});
	}

	public void start() {
		execute();
	}
}
