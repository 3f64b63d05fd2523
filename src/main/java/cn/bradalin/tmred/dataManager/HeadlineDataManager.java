/*
 * Fetches a baby's headline settings with a GET that carries the stored token and the baby id as
 * user_id; HeadlineSwitchCallback saves the returned switches and then calls back.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;

public class HeadlineDataManager extends SharedDependencies {

	//获得宝宝头条设置
	public static void fetchHeadline(String babyid, ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("token", preferences.getToken());
		requestParams.put("user_id", babyid);
		httpClient.get(ApiUrls.headlineInfoUrl, requestParams, new HeadlineSwitchCallback(context, ApiUrls.headlineInfoUrl, false, babyid, resultCallback));
	}
}
