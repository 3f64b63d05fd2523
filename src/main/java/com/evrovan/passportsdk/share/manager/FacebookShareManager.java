/*
 * Turns a FacebookShareObject into Facebook share content and launches it through
 * FacebookShareAssistActivity, reporting the outcome to an IResponseUIListener. share() first
 * checks the network and the caller's activity, then picks one of four builders by shareType
 * (link, photo, video or mixed media). It asks ShareDialog whether that content can be shown, and
 * only then starts the assist activity and registers a ResultCallback that maps cancel, fail and
 * complete onto the listener. One process-wide instance, created by getInstance and cleared by
 * destroy, holds the application context used for the network check.
 */
package com.evrovan.passportsdk.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.ResultCallback;
import com.evrovan.passportsdk.activity.FacebookShareAssistActivity;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.FacebookShareObject;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.NetworkUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class FacebookShareManager extends ShareManagerImpl {

	private static FacebookShareManager instance;
	/**
	 * Application context stored by getInstance and used only for the network check in share();
	 * null after destroy.
	 */
	private Context context;

	private FacebookShareManager(Context context) {
		this.context = context;
	}

	/**
	 * Builds link content.
	 * 
	 * @param shareObject
	 *            the object to share
	 */
	private ShareLinkContent buildLinkContent(FacebookShareObject shareObject) {
		// The title becomes the quote attached to the link, and webpageUrl is parsed unchanged
		// into the content URL.
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setQuote(shareObject.title)
				.setContentUrl(Uri.parse(shareObject.webpageUrl)).build();
		return linkContent;
	}

	/**
	 * Bitmaps win over image paths: if bitmaps holds any entry the paths are ignored, and if both
	 * are null or empty the list comes back empty. Both the photo and the media builders use this
	 * list.
	 */
	private ArrayList<SharePhoto> buildPhotoList(FacebookShareObject shareObject) {
		ArrayList<SharePhoto> photoList = new ArrayList<SharePhoto>();

		if (shareObject.bitmaps != null && !shareObject.bitmaps.isEmpty()) {
			// 图片Bitmap
			for (Bitmap bitmap : shareObject.bitmaps) {
				photoList.add(new SharePhoto.Builder().setBitmap(bitmap)
						.build());
			}
		} else if (shareObject.imagePaths != null && !shareObject.imagePaths.isEmpty()) {
			// 图片路径
			for (String path : shareObject.imagePaths) {
				photoList.add(new SharePhoto.Builder().setImageUrl(Uri.parse(path))
						.build());
			}
		}
		return photoList;
	}

	/**
	 * Builds photo content.
	 * 
	 * @param shareObject
	 *            the object to share
	 */
	private SharePhotoContent buildPhotoContent(FacebookShareObject shareObject) {
		// 构建图片
		ArrayList<SharePhoto> photoList = buildPhotoList(shareObject);

		// 构建图片分享内容
		SharePhotoContent photoShareContent = new SharePhotoContent.Builder()
				.addPhotos(photoList).build();
		return photoShareContent;
	}

	/**
	 * Builds video content.
	 * 
	 * @param shareObject
	 *            the object to share
	 */
	private ShareVideoContent buildVideoContent(FacebookShareObject shareObject) {
		// 构建视频
		String videoLocalPath = shareObject.localVideoPaths.get(0);

		// Only the first entry of localVideoPaths is used, so any further paths are ignored for a
		// plain video share.
		ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.parse(videoLocalPath))
				.build();

		ShareVideoContent videoContent = new ShareVideoContent.Builder()
				.setContentDescription(shareObject.videoDescription)
				.setContentTitle(shareObject.videoTitle).setVideo(video)
				.build();
		return videoContent;
	}


	private ShareMediaContent buildMediaContent(FacebookShareObject shareObject) {
		// Create media list
		ArrayList<SharePhoto> photoMediaList = buildPhotoList(shareObject);
		ArrayList<ShareMedia> videoMediaList = new ArrayList<>();
		// localVideoPaths may be null when only photos are being shared.
		if (shareObject.localVideoPaths != null) {
			for (String path : shareObject.localVideoPaths) {
				ShareVideo video = new ShareVideo.Builder()
						.setLocalUrl(Uri.parse(path)).build();
				videoMediaList.add(video);
			}
		}
		
		// Photos are placed before videos, so the posted order follows this grouping rather than
		// any order the caller had in mind.
		ArrayList<ShareMedia> mediaList = new ArrayList<>();
		mediaList.addAll(photoMediaList);
		mediaList.addAll(videoMediaList);
		
		// Instantiate the ShareMediaContent.Builder
		ShareMediaContent.Builder contentBuilder = new ShareMediaContent.Builder();
		ShareMediaContent mediaContent = null;
		// Over the limit the method returns null, which share() reports as a build failure. For
		// example, 4 photos plus 3 videos gives 7 items and no content.
		if (mediaList.size() <= 6) { // at most 6 photos / videos
			mediaContent = contentBuilder.addMedia(mediaList).build();
		} else {
			Logger.i("FacebookShareManager", "[createMediaContent] [media size > 6]");
		}
		
		return mediaContent;
	}

	public static synchronized FacebookShareManager getInstance(Context context) {
		if (instance == null) {
			// Storing the application context keeps the singleton from holding an Activity. Later
			// calls reuse this first instance, whatever context they pass, until destroy clears
			// it.
			instance = new FacebookShareManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void destroy() {
		Logger.i("FacebookShareManager", "[destroy] [call] mContext ="
				+ context + ",manager=" + instance);
		context = null;
		// With the static field cleared, the next getInstance builds a fresh manager.
		instance = null;
	}

	@Override
	public boolean isInstalled(Activity context) {
		boolean isInstalled = false;
		//检查facebook客户端支持的协议版本,为-1代表未安装facebook客户端
		if(NativeProtocol.getLatestAvailableProtocolVersionForService(20121101)!=-1){
			//判断本地是否安装Facebook,若安装则执行
			Intent intent = NativeProtocol.createPlatformServiceIntent(context);
			// A non-null service intent from the native protocol counts as the client being
			// present. When the protocol check above fails, this step is skipped and false is
			// returned.
			isInstalled = intent != null;
			Logger.i("FacebookShareManager", "[isInstalled] [call] isInstalled ="+isInstalled);
		}
		return isInstalled;
	}

	@Override
	public void share(BaseShareObject object, final IResponseUIListener listener) {
		// 1. 校验环境
		// 1.1 网络检测
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Logger.i("FacebookShareManager", "##share## [share] [fail, no network]");
			listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
			return;
		}
		
		// 1.2 context
		FacebookShareObject shareObject = (FacebookShareObject)object;
		// The activity is needed both for ShareDialog and for launching the assist activity, so a
		// missing one fails before any content is built.
		if (shareObject.activity == null) {
			listener.onFail(PassportConstant.ERR_CODE_FACEBOOK_PARAM_ERR, "BaseShareObject中activity不能为空");
			return;
		}

		// 2. 构建分享内容
		ShareContent content = null;
		ShareType type = shareObject.shareType;
		Logger.i("FacebookShareManager", "##share## [share] type=" + type);
		// Any shareType outside these four leaves content null and ends in the build-failure
		// branch below.
		if (type == ShareType.SHARE_TO_FB_TYPE_WEBPAGE) {
			content = buildLinkContent(shareObject);
		} else if (type == ShareType.SHARE_TO_FB_TYPE_IMAGE) {
			content = buildPhotoContent(shareObject);
		} else if (type == ShareType.SHARE_TO_FB_TYPE_VIDEO) {
			content = buildVideoContent(shareObject);
		}
		else if (type == ShareType.SHARE_TO_FB_TYPE_MEDIA) {
			content = buildMediaContent(shareObject);
		}

		if (content == null) {
			Logger.i("FacebookShareManager", "##share## [share] [create content fail]");
			listener.onFail(PassportConstant.ERR_CODE_FACEBOOK_PARAM_ERR, "build share content fail");
			return;
		}
		
		ShareDialog dialog = new ShareDialog(shareObject.activity);
		// canShow is checked before launching, so an unsupported kind of content fails here,
		// synchronously, rather than after the assist activity has started.
		boolean canShow = dialog.canShow(content);
    	if(!canShow) {
    		Logger.i("FacebookShareManager", "##share## [share] [no support share this content] type="+type);
    		listener.onFail(PassportConstant.ERR_CODE_FACEBOOK_PARAM_ERR, "share fail, no support this type");
    		return;
    	}

		// 3. 启动分享
		FacebookShareAssistActivity.startShare(shareObject.activity, content);

		// 4. 设置回调
		FacebookShareAssistActivity.setCallback(new ResultCallback() {

			// Cancellation reaches the listener as onFail with the user-cancel code;
			// IResponseUIListener has no separate cancel callback.
			@Override
			public void onCancel() {
				Logger.i("FacebookShareManager", "[share.onCancel]");
				if (listener != null) {
					listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "user cancel facebook share");
				}
			}

			@Override
			public void onFail(int code, String message) {
				Logger.i("FacebookShareManager", "[share.onFail]");
				if (listener != null) {
					listener.onFail(code, message);
				}
			}

			@Override
			public void onComplete(JSONObject result) {
				Logger.i("FacebookShareManager", "[share.onComplete]");
				if (listener != null) {
					listener.onSuccess(result);
				}
			}

		});
	}
}
