/*
 * Builds form parameters for cloud-album requests about one baby and sends them through the shared
 * HTTP client. Each request gets a callback that fits what its reply should yield. Every request
 * carries the stored login token and the baby id. The time query caches the returned album under
 * the baby id, the delete reports the updated storage-used figure, and the mode change only
 * reports success or failure.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.http.AppRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 小孩信息相关
 */
public class BabyRequests extends SharedDependencies {

    /**
     * 按时间请求小孩的云相册数据并缓存
     *
     * @param babyId
     * @param time
     * @param listener
     */
    public static void updateBabyTime(String babyId, long time, ResultCallback listener) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("baby_id", babyId);
        // The time is sent as its decimal text, e.g. 1500000000000 becomes "1500000000000". The
        // cache key passed below is the baby id, so each baby's cached album is written from that
        // baby's replies.
        params.put("time", "" + time);
        httpClient.request(ApiUrls.cloudImageListUrl, params, new CacheSaveCallback(context,
                ApiUrls.cloudImageListUrl, false, babyId, listener));
    }

    /**
     * 删除照片
     *
     * @param babyId
     * @param list
     * @param listener
     */
    public static void deleteGalleryItems(String babyId, List<GalleryItem> list, ResultCallback listener) {
        // Only the ids of the chosen items are sent, in list order, e.g. items with ids a and b
        // become the single parameter ["a","b"]. An empty list still sends a request with an empty
        // JSON array.
        List<String> ids = new ArrayList<>();
        for (GalleryItem item : list) {
            ids.add(item.id);
        }
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("baby_id", babyId);
        // 转成json格式
        params.put("id", gson.toJson(ids));
        httpClient.request(ApiUrls.cloudImageDeleteUrl, params, new StorageUsageCallback(context,
                ApiUrls.cloudImageDeleteUrl, false, listener));
    }

    /**
     * 更新小孩的相册模式
     *
     * @param babyId   小孩id
     * @param mode
     * @param listener 操作回调
     */
    public static void updateBabyMode(String babyId, int mode, ResultCallback listener) {
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("baby_id", babyId);
        // The mode is sent as decimal text, and VoidCallback reports only success or failure, with
        // no data.
        params.put("mode", "" + mode);
        httpClient.request(ApiUrls.cloudImageSetUrl, params, new VoidCallback(context,
                ApiUrls.cloudImageSetUrl, false, listener));
    }

}
