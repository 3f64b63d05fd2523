/*
 * Static request builders for track and album endpoints. Each method fills AppRequestParams and
 * sends them through httpClient or secureHttpClient, both inherited from SharedDependencies, with
 * a handler that turns the response into callback calls. The set, upload and delete calls add the
 * stored token from PreferenceStore, while the album search and paging calls send no token.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.text.TextUtils;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;

public class TrackApi extends SharedDependencies {
    public static void setTrackOpen(Context context, String userId, int type, int open, final ResultCallback callback){
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("token", ps.getToken());
        params.put("user_id", userId);
        // Numbers are sent as decimal text; for example, type 2 becomes "2".
        params.put("type", "" + type);
        params.put("open", "" + open);
        // PassThroughCallback gets true as its cache flag and hands the raw JSON response to the
        // callback.
        secureHttpClient.request(context, ApiUrls.mediaSetUrl, params,
                new PassThroughCallback(context, ApiUrls.mediaSetUrl, true, callback));
    }

    public static void searchByTags(Context context, String tag, final ResultCallback callback){
        AppRequestParams params = new AppRequestParams();
        params.put("tags", tag);
        // AlbumListCallback can replay a cached album list to the callback when this request
        // fails.
        httpClient.request(ApiUrls.storyAlbumsUrl, params,
                new AlbumListCallback(context, ApiUrls.storyAlbumsUrl, true, callback));
    }

    public static void getTrackPage(Context context, int page, int size, final ResultCallback callback){
        AppRequestParams params = new AppRequestParams();
        params.put("page", page + "");
        params.put("per_page", size + "");
        // The page number also goes to TrackPageCallback, which replays cached data only for page
        // 1.
        httpClient.request(ApiUrls.storySubscribeSleepUrl, params,
                new TrackPageCallback(context, ApiUrls.storySubscribeSleepUrl, true, callback, page));
    }

    public static void getTrackByCursor(Context context, long id, int page, int size, long cursor, String order, final ResultCallback callback){
        AppRequestParams params = new AppRequestParams();
        params.put("id", id + "");
        params.put("page", page + "");
        params.put("per_page", size + "");
        params.put("cursor", cursor + "");
        // order is sent only when it is non-empty; null or "" leaves it out.
        if(!TextUtils.isEmpty(order)){
            params.put("order", order);
        }
        httpClient.request(ApiUrls.storyAlbumTrackUrl, params,
                new MediaTracksCallback(context, ApiUrls.storyAlbumTrackUrl, true, callback,page));
    }

    public static void uploadTrack(Context context, String[] users, TrackBean trackBean, final ResultCallback callback){
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();

        params.put("token", ps.getToken());

        StringBuffer sb = new StringBuffer();
        // Joins the ids with commas and no trailing comma. For example, {"a","b","c"} gives
        // "a,b,c", and an empty array gives an empty string.
        for (int i = 0; i < users.length; i++) {
            sb.append(users[i]);
            if (i != users.length - 1) {
                sb.append(",");
            }
        }
        params.put("user_id", sb.toString());
        params.put("url", trackBean.getPlay_url_32());
        params.put("id", "" + trackBean.getId());
        params.put("size", "" + trackBean.getPlay_size_32());
        params.put("title", trackBean.getTitle());
        // This request passes false as the handler's cache flag, unlike the other requests in this
        // class.
        secureHttpClient.request(context, ApiUrls.mediaSendUrl, params,
                new DeviceStatusCallback(context,  ApiUrls.mediaSendUrl, false, callback, context));
    }

    public static void deleteTrack(Context context, long tid, final ResultCallback callback){
        PreferenceStore ps = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        // Sends the token and the id.
        params.put("token", ps.getToken());
        params.put("id", "" + tid);
        // TrackCallback is built with the cache flag set to true.
        secureHttpClient.request(context, ApiUrls.storyTrackUrl, params,
                new TrackCallback(context, ApiUrls.storyTrackUrl, true, callback));
    }

}
