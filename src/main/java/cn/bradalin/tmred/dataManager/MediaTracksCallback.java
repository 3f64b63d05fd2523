/*
 * Handles a media track list response. A 200 response is parsed from data into the tracks list,
 * total and cursor, which go to the callback with true as the last argument. When mode is 1,
 * onCache and onFailure instead read getCache(), parse the same data fields from that text and
 * send them with false, so the callback can tell cached lists from live ones.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class MediaTracksCallback extends JsonResponseHandler {
	final ResultCallback callback;//回调对象
	/**
	 * Only 1 enables the cache paths; with any other value onCache and onFailure never reach the
	 * callback.
	 */
	final int mode; //0,1 1获得缓存

	MediaTracksCallback(Context context, String url, boolean isCache, ResultCallback resultCallback, int i) {
		super(context, url, isCache);
		callback = resultCallback;
		mode = i;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response != null) {
				// Non-200 codes and a null response reach no callback; a missing field throws
				// JSONException, which is only printed.
				if (response.getInt("code") == 200) {
					JSONObject j = response.getJSONObject("data");
					Type type = new MediaTracksTypeToken(this).getType();
					List<TrackBean> tracklist = (List<TrackBean>) SharedDependencies.gson.fromJson(j.getString("tracks"), type);
					int total = j.getInt("total");
					long cursor = j.getLong("cursor");
					if(callback != null) callback.onSuccess(total, cursor, tracklist, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		if (callback != null && mode == 1) {
			try {
				String cache = getCache();
				// A null cache or the text "60" counts as no cached data, and nothing is
				// delivered.
				if (cache != null && cache != "60" && !"60".equals(cache)) {
					JSONObject j = new JSONObject(cache).getJSONObject("data");
					Type type = new FailureTracksTypeToken(this).getType();
					List<TrackBean> tracklist = (List<TrackBean>) SharedDependencies.gson.fromJson(j.getString("tracks"), type);
					int total = j.getInt("total");
					long cursor = j.getLong("cursor");
					if(callback != null){
						LogUtils.d("HttpManager", "[getMediaTracks] onCachelist.size===" + tracklist.size());
						callback.onSuccess(total, cursor, tracklist, false);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onCache() {
		if (callback != null && mode == 1) {
			try {
				String cache = getCache();
				if (cache != null && cache != "60" && !"60".equals(cache)) {
					JSONObject j = new JSONObject(cache).getJSONObject("data");
					Type type = new CacheTracksTypeToken(this).getType();
					List<TrackBean> tracklist = (List<TrackBean>) SharedDependencies.gson.fromJson(j.getString("tracks"), type);
					int total = j.getInt("total");
					long cursor = j.getLong("cursor");
					if(callback != null){
						LogUtils.d("HttpManager", "[getMediaTracks] onCachelist.size===" + tracklist.size());
						callback.onSuccess(total, cursor, tracklist, false);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
