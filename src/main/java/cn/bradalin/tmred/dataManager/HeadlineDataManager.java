package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.RequestParams2;

public class HeadlineDataManager extends SharedDependencies {

	//获得宝宝头条设置
	public static void fetchHeadline(String babyid, ResultCallback resultCallback) {
		RequestParams2 requestParams = new RequestParams2();
		requestParams.put("token", preferences.getToken());
		requestParams.put("user_id", babyid);
		httpClient.get(ApiUrls.headlineInfoUrl, requestParams, new HeadlineSwitchCallback(context, ApiUrls.headlineInfoUrl, false, babyid, resultCallback));
	}
}
