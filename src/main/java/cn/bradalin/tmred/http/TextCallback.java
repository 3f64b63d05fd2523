/*
 * Skips JSON parsing: any 2xx body, including a null one, reaches onSuccess(String) as received.
 */
package cn.bradalin.tmred.http;

/**
 * 把成功的响应原样按文本交给 onSuccess(String) 的回调。
 */
public class TextCallback extends AsyncHttpHandler {

	@Override
	protected void handleSuccessMessage(int statusCode, String responseBody) {
		onSuccess(responseBody);
	}
}
