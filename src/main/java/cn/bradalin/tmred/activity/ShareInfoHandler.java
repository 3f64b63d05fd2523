/*
 * Handles the share-info response for the voice preview screen. With code 200 and a data object,
 * it copies each field that is present into the activity's share fields, starts loading the share
 * image, and shares at once for types 0 and 2. Any other code restores the popup state and toasts
 * the server message. Network failures reset the popup, hide its layout and toast a network error.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

/**
 * 分享信息处理器
 */
class ShareInfoHandler extends JsonResponseHandler {
    private final ShareVoicePreviewActivity activity;
    private final int shareType;

    ShareInfoHandler(ShareVoicePreviewActivity activity, Context context, String errorMsg, boolean showDialog, int shareType) {
        super(context, errorMsg, showDialog);
        this.activity = activity;
        this.shareType = shareType;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.getInt("code") == 200) {
                if (response.has("data")) {
                    JSONObject dataObj = response.getJSONObject("data");
                    // Each field is copied only when its key is present, so an absent key leaves
                    // the activity's earlier value in place.
                    if (dataObj.has("desc")) {
                        activity.shareDescription = dataObj.getString("desc");
                    }
                    if (dataObj.has("title")) {
                        activity.shareTitle = dataObj.getString("title");
                    }
                    if (dataObj.has("music_url")) {
                        activity.shareLink = dataObj.getString("music_url");
                    }
                    if (dataObj.has("url")) {
                        activity.webpageUrl = dataObj.getString("url");
                    }
                    if (dataObj.has("content")) {
                        activity.shareContent = dataObj.getString("content");
                    }
                    if (dataObj.has("pic_url")) {
                        activity.shareImageUrl = dataObj.getString("pic_url");
                    }
                    // The image load uses shareImageUrl even when pic_url was absent, with the
                    // activity's image loading listener attached.
                    activity.imageLoader.displayImage(activity.shareImageUrl, activity.listenImage, activity.imageLoadingListener);
                    // Only types 0 and 2 are shared here. For any other type, such as 1, this
                    // handler only stores the fields and loads the image.
                    if (shareType == 0 || shareType == 2) {
                        activity.shareByScene(shareType);
                    }
                }
            } else {
                activity.setSharePopupVisible(true);
                if (response.has("message")) {
                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JsonSyntaxException e) {
            // JSON errors are only logged, so the popup state is left as it was.
            LogUtils.d(ShareVoicePreviewActivity.logTag, e.getMessage());
        } catch (JSONException e) {
            LogUtils.d(ShareVoicePreviewActivity.logTag, e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        activity.setSharePopupVisible(true);
        activity.sharePopupLayout.setVisibility(View.GONE);
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
