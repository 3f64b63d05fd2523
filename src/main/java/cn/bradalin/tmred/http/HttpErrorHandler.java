/*
 * getErrorMessage passes through handleError, parseError, errorMessage, onError and formatError in
 * that order, ending in AppHttpClient's default, the error's toString. Overriding any link cuts
 * off the links after it, and Bridge logs whatever comes back.
 */
package cn.bradalin.tmred.http;

/**
 * 自己决定失败说明的请求客户端。子类以下面任一名字给出说明（返回 null 不记），
 * getErrorMessage 依次问到被子类改写的那个。
 */
public abstract class HttpErrorHandler extends AppHttpClient {

	@Override
	public String getErrorMessage(Throwable error, String content) {
		return handleError(error, content);
	}

	public String handleError(Throwable error, String content) {
		return parseError(error, content);
	}

	public String parseError(Throwable error, String content) {
		return errorMessage(error, content);
	}

	public String errorMessage(Throwable error, String content) {
		return onError(error, content);
	}

	public String onError(Throwable error, String content) {
		return formatError(error, content);
	}

	public String formatError(Throwable error, String content) {
		return super.getErrorMessage(error, content);
	}
}
