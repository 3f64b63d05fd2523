/*
 * Passes the context, URL and cache flag unchanged to JsonResponseHandler and adds nothing.
 */
package cn.bradalin.tmred.http;

import android.content.Context;

/**
 * JsonResponseHandler 的另一个名字，供按此名写的回调继承。
 */
public class JsonHttpCallback extends JsonResponseHandler {

	public JsonHttpCallback(Context context, String url, boolean cache) {
		super(context, url, cache);
	}
}
