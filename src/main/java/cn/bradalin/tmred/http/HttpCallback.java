/*
 * A JsonResponseHandler created with the app context from AppContextLike, no URL and caching off.
 * parseConfig only forwards to the inherited parseFailOverServerData.
 */
package cn.bradalin.tmred.http;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ConfigInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不带页面、不做缓存的 JSON 回调。
 */
public class HttpCallback extends JsonResponseHandler {

	public HttpCallback() {
		super(AppContextLike.getContext(), null, false);
	}

	/**
	 * 解析备用服务器配置，code 不是 200 时返回 null。
	 */
	public ConfigInfoBean parseConfig(JSONObject response) throws JSONException {
		return parseFailOverServerData(response);
	}
}
