/*
 * Requests news data: the album list for a user, one page of tracks for a category, and a per-user
 * state switch. Each method builds AppRequestParams and passes them to HttpGetSender or
 * ContextHttpManager with a handler that reports to the ResultCallback. The album and track
 * handlers also cache their results in PreferenceStore.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;

public class NewsManager extends SharedDependencies {

	public static void loadUserAlbums(Context context, String userId,
			ResultCallback callback) {
		final PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("user_id", userId);
		params.put("token", account.getToken());
		HttpGetSender.getWithContext(context, ApiUrls.mediaNewsColumnUrl, params,
				new NewsAlbumsCallback(context, ApiUrls.mediaNewsColumnUrl,
						true, account, userId, callback));
	}

	public static void loadCategoryTracks(Context context, long categoryId,
			int page, int eachPageCount, ResultCallback callback) {
		AppRequestParams params = new AppRequestParams();
		// This request carries no token. The account is only passed to NewsTracksCallback, which
		// stores the total and tracks under categoryId.
		final PreferenceStore account = PreferenceStore.getInstance();
		params.put("cat_id", categoryId + "");
		// Page values go as decimal strings, e.g. page 2 with eachPageCount 20 sends page=2 and
		// per_page=20.
		params.put("page", page + "");
		params.put("per_page", eachPageCount + "");

		ContextHttpManager.post(context, ApiUrls.storySubscribeNewsUrl,
				params, new NewsTracksCallback(context,
						ApiUrls.storySubscribeNewsUrl, true, account,
						categoryId, callback));
	}

	public static void setUserState(String userId, long type, int state,
			ResultCallback callback) {
		final PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("token", account.getToken());
		params.put("user_id", userId);
		params.put("type", type + "");
		params.put("state", state + "");

		ContextHttpManager.post(context,
				ApiUrls.scheduleEverydayControlUrl,
				params, new UserStateResultHandler(context, ApiUrls.scheduleEverydayControlUrl, false, callback));
	}

}
