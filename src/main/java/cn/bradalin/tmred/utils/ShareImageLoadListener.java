package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.bradalin.tmred.bean.social.FeedItemBean;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares a feed's picture once it is loaded: to WeChat when a WeChat API is given (type picks
 * friends or moments), otherwise to Weibo. The loaded picture is kept as the share image.
 */
final class ShareImageLoadListener extends SimpleImageLoadingListener {
    final ShareUtil owner;
    final int type;
    final Activity activity;
    final IWeiboShareAPI wbApi;
    final FeedItemBean feedBean;
    final IWXAPI wxApi;

    ShareImageLoadListener(ShareUtil owner, int type, Activity activity, IWeiboShareAPI wbApi,
                           FeedItemBean feedBean, IWXAPI wxApi) {
        this.owner = owner;
        this.type = type;
        this.activity = activity;
        this.wbApi = wbApi;
        this.feedBean = feedBean;
        this.wxApi = wxApi;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        owner.setBitmap(loadedImage);
        if (wxApi != null) {
            owner.sendBitmapToWeixin(activity, loadedImage, wxApi, type);
        } else if (wbApi != null) {
            owner.sendFeedToWeibo(activity, wbApi, feedBean);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        LogUtils.error("ShareUtil", "feed picture not loaded: " + imageUri, null);
    }
}
