/*
 * Adapts TypedResponseHandler's generic callback to news-content names. Implementers write
 * onNewsContentLoaded and onNewsContentFailed, and the default onSuccess and onFailure forward to
 * them unchanged.
 */
package cn.bradalin.tmred.http;

/**
 * 资讯接口的回调名：TypedResponseHandler 的回调，成功和失败以 onNewsContentLoaded、onNewsContentFailed 交出。
 */
public class ApiClient {

	public interface HttpResultCallback<T> extends TypedResponseHandler.HttpResultCallback<T> {

		void onNewsContentLoaded(T data);

		void onNewsContentFailed(int code, String msg);

		@Override
		default void onSuccess(T data) {
			onNewsContentLoaded(data);
		}

		@Override
		default void onFailure(int code, String msg) {
			onNewsContentFailed(code, msg);
		}
	}
}
