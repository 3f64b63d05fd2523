/*
 * Builds and sends the social-feed requests: list, publish, detail, delete, comment, like, type
 * change, family image and file upload. Each method fills AppRequestParams with the token and the
 * request's fields. Reads go out through HttpGetSender.get and writes through
 * ContextHttpManager.post, each with a handler that relays the reply to the caller's callback.
 * Write requests also carry app_version and a millisecond stamp. The posts and the detail request
 * use the static context inherited from SharedDependencies, and only loadFeeds takes its token
 * from PreferenceStore instead of AccountManager.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedApi extends SharedDependencies {

    /**
     * Keys for the four photo sizes, in the order tiny, small, large, original. Index i matches
     * the photos field written beside it in publishFeed and uploadFamilyImage.
     */
    private static String[] photoSizeKeys = new String[]{"tiny", "small", "large", "original"};

    /**
     * time, direction and type are sent as decimal strings. direction is also passed to
     * FeedLoadHandler as its feedMode, so a value of 1 makes the handler save the result to the
     * timeline cache. The handler also gets the session, where it stores photo_count.
     */
    public static void loadFeeds(Context context, long time, int direction, int type, ResultCallback callback) {
        final PreferenceStore session = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        params.put("direction", "" + direction);
        params.put("time", "" + time);
        params.put("token", session.getToken());
        params.put("type", "" + type);
        HttpGetSender.get(ApiUrls.socialFeedListUrl, params,
                new FeedLoadHandler(context, ApiUrls.socialFeedListUrl, false,
                        session, direction, context, callback));
    }

    /**
     * The item's text fields go as plain params, and its images are serialized into one JSON array
     * sent as the content field.
     */
    public static void publishFeed(FeedItemBean item, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("desc", item.getDesc());
        params.put("feed_type", "" + item.getFeed_type());
        params.put("token", AccountManager.getToken());
        params.put("type", "" + item.getType());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));

        JSONArray arrayJson = new JSONArray();
        // A null or empty image list skips the loop, so content is sent as "[]".
        if (item.getImgList() != null && item.getImgList().size() > 0) {
            for (int i = 0; i < item.getImgList().size(); i++) {
                JSONObject imageJson = new JSONObject();
                try {
                    // Each image becomes an object with video_url, length, the four photo sizes,
                    // width, height, stamp and tags, and keeps its list position through
                    // arrayJson.put(i, ...).
                    imageJson.put("video_url", item.getImgList().get(i).video_url);
                    imageJson.put("length", item.getImgList().get(i).video_length);
                    JSONObject photosJson = new JSONObject();
                    photosJson.put(photoSizeKeys[0], item.getImgList().get(i).photos.tiny);
                    photosJson.put(photoSizeKeys[1], item.getImgList().get(i).photos.small);
                    photosJson.put(photoSizeKeys[2], item.getImgList().get(i).photos.large);
                    photosJson.put(photoSizeKeys[3], item.getImgList().get(i).photos.original);
                    imageJson.put("photos", photosJson);
                    imageJson.put("width", item.getImgList().get(i).width);
                    imageJson.put("height", item.getImgList().get(i).height);
                    imageJson.put("stamp", item.getImgList().get(i).stamp);
                    JSONArray array = new JSONArray();
                    // An image with no tags still gets an empty tags array. Tags keep their list
                    // order through array.put(index).
                    if (item.getImgList().get(i).tags != null && item.getImgList().get(i).tags.size() > 0) {
                        for (int tags = 0; tags < item.getImgList().get(i).tags.size(); tags++) {
                            try {
                                JSONObject tagsObj = new JSONObject();
                                tagsObj.put("type", item.getImgList().get(i).tags.get(tags).type);
                                tagsObj.put("content", item.getImgList().get(i).tags.get(tags).content);
                                tagsObj.put("x", item.getImgList().get(i).tags.get(tags).x);
                                tagsObj.put("y", item.getImgList().get(i).tags.get(tags).y);
                                tagsObj.put("direction", item.getImgList().get(i).tags.get(tags).direction);
                                tagsObj.put("info", item.getImgList().get(i).tags.get(tags).info);
                                array.put(tags, tagsObj);
                            } catch (JSONException e) {
                                // A JSONException is rethrown unchecked, so one bad field aborts
                                // publishFeed before any request is sent.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    imageJson.put("tags", array);
                    arrayJson.put(i, imageJson);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // The array travels as a JSON string inside a form field, not as a request body.
        params.put("content", arrayJson.toString());
        ContextHttpManager.post(context, ApiUrls.socialFeedAddUrl, params,
                new PublishFeedHandler(context, ApiUrls.socialFeedAddUrl, false, callback));
    }

    /**
     * printHint is true here, unlike the other requests. FeedDetailHandler parses the reply into a
     * FeedItemBean, or passes the server message to onExtra.
     */
    public static void loadFeedDetail(long feedId, long userId, ExtendedResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("feed_id", "" + feedId);
        params.put("user_id", "" + userId);
        params.put("token", AccountManager.getToken());
        HttpGetSender.get(ApiUrls.socialFeedSingleUrl, params,
                new FeedDetailHandler(context, ApiUrls.socialFeedSingleUrl, true, callback));
    }

    /**
     * Posts feed_id with token, version and stamp, and DeleteFeedHandler forwards the raw reply.
     */
    public static void deleteFeed(long feedId, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("feed_id", "" + feedId);
        params.put("token", AccountManager.getToken());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialFeedDeleteUrl, params,
                new DeleteFeedHandler(context, ApiUrls.socialFeedDeleteUrl, false, callback));
    }

    public static void addComment(long feedId, long publisher, long replyTo, String content,
                                  ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("comment", content);
        params.put("publisher", "" + publisher);
        params.put("feed_id", "" + feedId);
        // A negative replyTo is sent as an empty reply_to, and any other value as its decimal
        // string: replyTo -1 gives "", and 42 gives "42".
        if (replyTo < 0) {
            params.put("reply_to", "");
        } else {
            params.put("reply_to", "" + replyTo);
        }
        params.put("token", AccountManager.getToken());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialCommentReplyUrl, params,
                new AddCommentHandler(context, ApiUrls.socialCommentReplyUrl, false, callback));
    }

    /**
     * Both ids are required, and the reply reaches the callback unparsed through
     * DeleteCommentHandler.
     */
    public static void deleteComment(long feedId, long commentId, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("comment_id", "" + commentId);
        params.put("feed_id", "" + feedId);
        params.put("token", AccountManager.getToken());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialCommentDeleteUrl, params,
                new DeleteCommentHandler(context, ApiUrls.socialCommentDeleteUrl, false, callback));
    }

    /**
     * publisherId is sent as publisher beside the feed id, and LikeFeedHandler passes the raw
     * reply on.
     */
    public static void likeFeed(long feedId, long publisherId, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("feed_id", "" + feedId);
        params.put("publisher", "" + publisherId);
        params.put("token", AccountManager.getToken());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialLikeUrl, params,
                new LikeFeedHandler(context, ApiUrls.socialLikeUrl, false, callback));
    }

    /**
     * type is sent exactly as given, and the request goes to the report URL.
     */
    public static void changeFeedType(long id, String type, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("id", "" + id);
        params.put("type", type);
        params.put("token", AccountManager.getToken());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialReportUrl, params,
                new ChangeTypeHandler(context, ApiUrls.socialReportUrl, false, callback));
    }

    /**
     * Sends a single image as a one-element JSON array in the img field. It carries the photos in
     * four sizes plus width and height, but none of the video, stamp or tag fields that
     * publishFeed adds.
     */
    public static void uploadFamilyImage(String familyId, FeedItemBean.Imgs img, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("family_id", familyId);
        params.put("token", AccountManager.getToken());
        JSONArray listJson = new JSONArray();
        JSONObject imageJson = new JSONObject();
        try {
            JSONObject photosJson = new JSONObject();
            photosJson.put(photoSizeKeys[0], img.photos.tiny);
            photosJson.put(photoSizeKeys[1], img.photos.small);
            photosJson.put(photoSizeKeys[2], img.photos.large);
            photosJson.put(photoSizeKeys[3], img.photos.original);
            imageJson.put("photos", photosJson);
            imageJson.put("width", img.width);
            imageJson.put("height", img.height);
            listJson.put(0, imageJson);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so nothing is posted.
            throw new RuntimeException(e);
        }
        params.put("img", listJson.toString());
        params.put("app_version", "" + Utils.getCurrentVersionCode());
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        ContextHttpManager.post(context, ApiUrls.socialBannerEditUrl, params,
                new FamilyImageHandler(context, ApiUrls.socialBannerEditUrl, false, callback));
    }

    /**
     * Unlike the other calls, this one blocks and returns the server's JSON from
     * RemoteApiManager.uploadFile instead of using a handler. size, count and index are sent as
     * strings, createTime is sent as the id field, and no app_version or stamp is added.
     */
    public static JSONObject uploadFeedFile(File file, InputStream ins, long size, int count, long createTime, int index) {
        AppRequestParams params = new AppRequestParams();
        params.put("size", "" + size);
        params.put("token", AccountManager.getToken());
        params.put("count", "" + count);
        params.put("index", "" + index);
        params.put("id", "" + createTime);
        return RemoteApiManager.uploadFile(file, ins, params, ApiUrls.socialFeedVideoUploadUrl, "file");
    }
}
