/*
 * Posts the order over the secure client with the shared token. The raw JSON reply reaches the
 * callback unchanged through PassThroughCallback.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;

/**
 * 让手表查话费或流量：把查询指令发给服务器（timoBillUrl），回复原样交给回调。
 * subType 为查询的种类；content 只在自定义指令时有，为空时不发送。
 */
public class WatchOrderHttpManager extends SharedDependencies {

    public static void postOrder(String userId, int subType, String content, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("user_id", userId);
        // sub_type is sent as a decimal string.
        params.put("sub_type", String.valueOf(subType));
        params.put("content", content);
        params.put("token", preferences.getToken());
        secureHttpClient.post(context, ApiUrls.timoBillUrl, params,
                new PassThroughCallback(context, ApiUrls.timoBillUrl, false, callback));
    }
}
