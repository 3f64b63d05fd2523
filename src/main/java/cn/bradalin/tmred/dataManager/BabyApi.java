/*
 * Builds GET requests for one baby's feed. Each method takes the session token from
 * PreferenceStore and puts it with the baby id into AppRequestParams. It then hands them to
 * HttpGetSender together with a handler that wraps the caller's ResultCallback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;

public class BabyApi extends SharedDependencies {

	public static void loadBabyFeeds(Context context, String babyId,
                                     long time, int direction, ResultCallback callback) {
		final PreferenceStore session = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("baby_id", babyId);
		// Numeric values become decimal strings through concatenation, e.g. direction 1 becomes
		// "1".
		params.put("direction", "" + direction);
		params.put("time", "" + time);
		params.put("token", session.getToken());
		// direction, context and babyId are also handed to DynamicListCallback, so the handler
		// knows which page direction and baby the reply belongs to.
		HttpGetSender.get(ApiUrls.socialDynamicListUrl, 
				params, new DynamicListCallback(context,
				ApiUrls.socialDynamicListUrl, false, 
				direction,  context, babyId, callback));
	}
	
	public static void updateBaby(Context context, String babyId, 
			String id, ResultCallback callback) {
		final PreferenceStore session = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("baby_id", babyId);
		params.put("id", "" + id);
		params.put("token", session.getToken());
		// Sends baby_id, id and token to the dynamic-delete URL, with SimpleHttpCallback relaying
		// the reply.
		HttpGetSender.get(ApiUrls.socialDynamicDeleteUrl, 
				params, new SimpleHttpCallback(context,
				ApiUrls.socialDynamicDeleteUrl, false, callback));
	}
}
