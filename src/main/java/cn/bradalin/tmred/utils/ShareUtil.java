/*
 * Sends screenshots, feed items, invitations, files and links to WeChat and Weibo through their
 * SDKs, using one shared instance. Screenshot shares run through saveViewToFile, which captures
 * with ScreenshotUtil into cachedBitmap and writes sharePicPath, and then build a WeChat image
 * request. Feed shares either send a link or first load the feed's image, whose URL must have been
 * stored with putImageUrl. cachedBitmap is shared state: captures and setBitmap write it, and
 * Weibo images and WeChat link thumbnails read it. Every WeChat thumbnail starts 150 pixels wide
 * and is shrunk until its PNG is at most 32000 bytes.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.InviteInfoBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.api.AppConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;

public final class ShareUtil
{

	private static ShareUtil instance = new ShareUtil();

	/** Share targets: WeChat chat, WeChat moments (the scene numbers shareWebpageToWeixin takes), Weibo. */
	public static final int WXHY = 0;
	public static final int WXPYQ = 2;
	public static final int WL = 3;

	public static ShareUtil getInstance()
	{
		return instance;
	}

	/**
	 * saveViewToFile rewrites this field with the same value, and sendImageToWeixin decodes its
	 * image from this path.
	 */
	public String sharePicPath = Environment.getExternalStorageDirectory()
			+ "/shareImage.png";

	/**
	 * Holds the last captured or supplied bitmap. shareWebpageToWeixin fills it with the launcher
	 * icon when it is empty, and buildImageObject prefers it over the icon.
	 */
	public Bitmap cachedBitmap;
	/**
	 * One ImageObject is reused for every Weibo message built here, so each build overwrites the
	 * image set by the previous one.
	 */
	public ImageObject imageObject = new ImageObject();
	/**
	 * Maps a feed id to its image URL. putImageUrl fills it and loadImageAndShare reads it; an id
	 * with no entry hands the loader a null URL.
	 */
	public HashMap<Long, String> imageUrls = new HashMap<Long, String>();

	public void showShareDialog(final Activity activity,
			final Bitmap bitmap, final IWXAPI wxApi, final IWeiboShareAPI wbApi)
	{
		// show() comes first so the dialog's own content is installed before window.setContentView
		// replaces it with the share layout.
		final AlertDialog builder = new AlertDialog.Builder(activity).create();
		builder.show();
		Window window = builder.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.sharechoicepopup);
		// The window is pinned to the bottom of the screen. Each of the four options below gets a
		// listener holding this instance and the dialog, so it can act and then cancel the dialog.
		window.setGravity(Gravity.BOTTOM);
		((RelativeLayout) window.findViewById(R.id.wxpyqlayout))
				.setOnClickListener(new WeixinTimelineClickListener(this,
						wxApi, activity, bitmap, builder));
		((RelativeLayout) window.findViewById(R.id.wxhylayout))
				.setOnClickListener(new WeixinFriendClickListener(this, wxApi,
						activity, bitmap, builder));
		((RelativeLayout) window.findViewById(R.id.sinabloglayout))
				.setOnClickListener(new WeiboClickListener(this, wbApi, bitmap,
						activity, builder));
		((RelativeLayout) window.findViewById(R.id.cancellayout))
				.setOnClickListener(new CancelClickListener(this, builder));

	}

	public void shareViewToWeixin(IWXAPI api, View v, final Activity activity,
			final int type)
	{
		if (api.isWXAppInstalled())
		{
			// The share type is recorded in the global AppConfig.progressMax before sending.
			AppConfig.progressMax = type;
			sendImageToWeixin(activity, v, api, type);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledweixin,
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 分享一个链接给好友 */
	public void shareFeedToWeixin(IWXAPI api, View v,
			final Activity activity, final int type, final FeedItemBean feedItem)
	{
		if (api.isWXAppInstalled())
		{
			AppConfig.progressMax = type;
			// A feed of type 3 is shared as a link, with share_content used as both the title and
			// the description. Other feed types load the feed's image first.
			if (feedItem.getFeed_type() == 3)
			{
				shareWebpageToWeixin(activity, api, type,
						feedItem.share_content, feedItem.share_content,
						feedItem.share_url);
			} else
				loadImageAndShare(activity, api, null, type, feedItem);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledweixin,
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 分享文本到微博 */
	public void shareTextToWeibo(Activity activity, IWeiboShareAPI api,
			final int type, String content)
	{
		if (api.isWeiboAppSupportAPI())
		{
			AppConfig.progressMax = type;
			sendTextToWeibo(activity, api, content);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledsina,
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 分享动态到微博 */
	public void shareFeedToWeibo(Activity activity, IWeiboShareAPI api,
			final int type, String content, final FeedItemBean feedBean)
	{
		if (api.isWeiboAppSupportAPI())
		{
			AppConfig.progressMax = type;
			// A feed of type 3 goes out as text plus the image object. Other types load the feed
			// image first, passing a null WeChat API.
			if (feedBean.getFeed_type() == 3)
				sendFeedToWeibo(activity, api, feedBean);
			else
				loadImageAndShare(activity, null, api, type, feedBean);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledsina,
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 分享截图到朋友圈或好友 */
	private void sendImageToWeixin(Activity activity, View v, IWXAPI api,
			int type)
	{

		// The capture writes sharePicPath, which is then decoded twice: once for the full image
		// that goes in the message, and once for the thumbnail copy, which is recycled at the end.
		saveViewToFile(activity, v);

		Bitmap bmp = BitmapFactory.decodeFile(sharePicPath);
		// When the file cannot be decoded, the share stops without any message to the user.
		if (bmp == null)
			return;

		WXImageObject imageObject = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;

		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeFile(sharePicPath);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float mw = 150;
		// The height keeps the aspect ratio: a 1080×1920 screenshot gives a 150×266 thumbnail,
		// since 150/1080*1920 = 266.67, truncated.
		float mh = mw / width * height;
		msg.thumbData = ImageUtils.bitmapToPngBytes(
				scaleBitmap(bitmap, (int) mw, (int) mh), true);

		// Each pass cuts the width by a fifth (150, 120, 96, 76.8, and so on) until the PNG fits
		// in 32000 bytes, and the height follows the same ratio.
		while (msg.thumbData.length > 32 * 1000)
		{
			mw *= 0.8f;
			mh = mw / width * height;
			msg.thumbData = ImageUtils.bitmapToPngBytes(
					scaleBitmap(bitmap, (int) mw, (int) mh), true);
		}
		bitmap.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		// Types other than 0 and 2 leave req.scene unset.
		if (type == 0)
		{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == 2)
		{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/* 分享截图到朋友圈或好友 */
	void sendBitmapToWeixin(Activity activity, Bitmap bmp, IWXAPI api,
			int type)
	{
		// Applies the same thumbnail rule as sendImageToWeixin to the caller's bitmap. bmp is
		// recycled after the thumbnail loop, so the caller must not draw it after this call.
		WXImageObject imageObject = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		// 设置缩略图
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		float mw = 150;
		float mh = mw / width * height;
		msg.thumbData = ImageUtils.bitmapToPngBytes(
				scaleBitmap(bmp, (int) mw, (int) mh), true);

		while (msg.thumbData.length > 32 * 1000)
		{
			mw *= 0.8f;
			mh = mw / width * height;
			msg.thumbData = ImageUtils.bitmapToPngBytes(
					scaleBitmap(bmp, (int) mw, (int) mh), true);
		}
		bmp.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		if (type == 0)
		{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == 2)
		{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/* 创建微信分享 */
	public void shareWebpageToWeixin(Context context, IWXAPI api,
			int shareType, String textTitle, String content, String urlStr)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = urlStr;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = textTitle;
		msg.description = content;

		// The launcher icon is decoded once and kept in cachedBitmap. Later Weibo image objects
		// pick it up too, until setBitmap or releaseBitmap replaces or clears it.
		if (cachedBitmap == null)
		{
			cachedBitmap = BitmapFactory.decodeResource(AppContextLike
					.getContext().getResources(), R.drawable.ic_launcher);
		}
		msg.thumbData = buildThumbnail(cachedBitmap);
		LogUtils.d("shareutil", "msg.thumbData.length==" + msg.thumbData.length);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		if (shareType == 0)
		{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (shareType == 2)
		{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/**
	 * Builds an aspect-preserving thumbnail whose PNG is at most 32000 bytes. It starts 150 pixels
	 * wide and multiplies the width by 0.8 on each retry, so a 192×192 icon starts at 150×150.
	 */
	private byte[] buildThumbnail(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float mw = 150;
		float mh = mw / width * height;
		byte[] result = ImageUtils.bitmapToPngBytes(
				scaleBitmap(bitmap, (int) mw, (int) mh), true);

		while (result.length > 32 * 1000)
		{
			mw *= 0.8f;
			mh = mw / width * height;
			result = ImageUtils.bitmapToPngBytes(
					scaleBitmap(bitmap, (int) mw, (int) mh), true);
		}
		return result;
	}

	public void shareInviteToWeixin(Activity activity, IWXAPI api,
			int shareType, InviteInfoBean inviteInfo)
	{
		// Nothing is sent once the activity is finishing.
		if (activity.isFinishing())
			return;
		if (api.isWXAppInstalled())
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = inviteInfo.getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = inviteInfo.getTitle();
			msg.description = inviteInfo.getContent();
			// The thumbnail always comes from the launcher icon, not from cachedBitmap.
			Bitmap thumb = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.ic_launcher);
			msg.thumbData = buildThumbnail(thumb);
			LogUtils.d("shareutil",
					"msg.thumbData.length==" + msg.thumbData.length);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("webpage");
			req.message = msg;
			if (shareType == 0)
			{
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (shareType == 2)
			{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		} else
		{
			Toast.makeText(activity, R.string.noinstalledweixin,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareFileToWeixin(Activity activity, IWXAPI api, String filePath)
	{
		// When readFileRange returns null nothing is sent. Otherwise the message carries the
		// file's path, not its bytes.
		if (FileUtils.readFileRange(filePath, 0, -1) == null)
			return;
		WXFileObject fileObject = new WXFileObject();
		fileObject.filePath = filePath;

		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = fileObject;
		msg.thumbData = buildThumbnail(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("file");
		req.message = msg;
		// Files always go to a chat session and never to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/* 
	 * 缩放图片
	 * */
	public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight)
	{
		Bitmap bitmap = null;

		if (source != null)
		{
			// The x and y factors are computed separately, so the output comes out at about
			// newWidth×newHeight. For example, 1080×1920 scaled to 150×266 gives sx≈0.1389 and
			// sy≈0.1385. A null source returns null.
			float sx = ((float) newWidth) / source.getWidth();
			float sy = ((float) newHeight) / source.getHeight();
			Matrix m = new Matrix();
			m.postScale(sx, sy); //长和宽放大缩小的比例  
			bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), m, true);
		}

		return bitmap;
	}

	/* 建立微信分享事务 */
	private String buildTransactionId(String type)
	{
		// A transaction id is the type prefix followed by the current milliseconds; "img" at 12345
		// ms gives "img12345". Calls made in the same millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + (System.currentTimeMillis());
	}

	/* 微博分享文本和图片 */
	void sendTextToWeibo(Activity activity, IWeiboShareAPI api,
			String content)
	{

		// The message carries the text plus the bitmap chosen by buildImageObject.
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = buildTextObject(content);
		msg.imageObject = buildImageObject();

		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = msg;
		api.sendRequest(activity, req);
	}

	void sendFeedToWeibo(Activity activity, IWeiboShareAPI api,
			FeedItemBean feedBean)
	{
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = buildTextObject(feedBean.share_content
				+ feedBean.share_url);
		// Here the image object goes into mediaObject, whereas sendTextToWeibo puts it into
		// imageObject.
		msg.mediaObject = buildImageObject();

		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = msg;
		api.sendRequest(activity, req);

	}

	/* 微博分享链接 */
	public void shareWebpageToWeibo(Activity activity, IWeiboShareAPI api,
			String shareUrl, String textInfo, String title)
	{
		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = buildTextObject(textInfo);
		// Arguments are matched by position: textInfo becomes the webpage's title and title
		// becomes its description.
		msg.mediaObject = buildWebpageObject(textInfo, title, shareUrl);

		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = msg;
		api.sendRequest(activity, req);
	}

	/* 
	 * 创建文本对象
	 * */
	private TextObject buildTextObject(String textInfo)
	{
		TextObject text = new TextObject();
		text.text = textInfo;
		return text;
	}

	/* 创建图像对象 */
	private ImageObject buildImageObject()
	{

		// The launcher icon is decoded on every call and is then replaced by cachedBitmap when one
		// exists, so the icon is sent only when nothing is cached.
		imageObject.setImageObject(BitmapFactory.decodeResource(AppContextLike
				.getContext().getResources(), R.drawable.ic_launcher));
		if (cachedBitmap != null)
			imageObject.setImageObject(cachedBitmap);
		return imageObject;

	}

	/* 
	 * 创建多媒体对象
	 * */
	private WebpageObject buildWebpageObject(String title, String content,
			String actionUrl)
	{
		WebpageObject mediaObject = new WebpageObject();
		// Each webpage object gets a fresh GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;

		// 设置缩略图
		Bitmap bmp = BitmapFactory.decodeResource(AppContextLike.getContext()
				.getResources(), R.drawable.ic_launcher);
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = actionUrl;
		return mediaObject;
	}

	//截图并保存到 sharePicPath
	public void saveViewToFile(Activity activity, View v)
	{
		// ScrollView and ListView are checked first because each has its own full-content capture;
		// any other view is captured through its drawing cache.
		ScrollView xjsc = null;
		View xjwb = null;
		ListView xjlt = null;
		if (v instanceof ScrollView)
		{
			xjsc = (ScrollView) v;
		} else if (v instanceof ListView)
		{
			xjlt = (ListView) v;
		} else
		{
			xjwb = v;
		}
		if (xjsc != null)
			cachedBitmap = ScreenshotUtil.captureScrollView(xjsc);
		else if (xjwb != null)
			cachedBitmap = ScreenshotUtil.captureView(xjwb);
		else if (xjlt != null)
			cachedBitmap = ScreenshotUtil.captureListView(xjlt);
		sharePicPath = Environment.getExternalStorageDirectory()
				+ "/shareImage.png";
		// A null capture skips the write, so the existence check below can still find a file left
		// by an earlier share.
		ScreenshotUtil.saveBitmap(cachedBitmap, sharePicPath);
		File bitmapFile = new File(sharePicPath);
		// A missing file is reported only by a toast; sendImageToWeixin notices it when decoding
		// fails.
		if (!bitmapFile.exists())
		{
			Toast.makeText(activity, "图片不存在", Toast.LENGTH_LONG).show();
			return;
		}

	}

	public void setBitmap(Bitmap bitmap)
	{
		this.cachedBitmap = bitmap;
	}

	/**
	 * The bitmap is recycled before the field is cleared, so any other holder of the same bitmap,
	 * such as a dialog listener, must not draw it afterwards.
	 */
	public void releaseBitmap()
	{
		if (cachedBitmap != null)
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	public void loadImageAndShare(final Activity activity,
			final IWXAPI wxApi, final IWeiboShareAPI wbApi, final int type,
			final FeedItemBean feedBean)
	{
		// The image loads asynchronously and ShareImageLoadListener continues the share. One of
		// the two APIs it is given is null, depending on the caller.
		ImageLoader.getInstance().loadImage(
				imageUrls.get(feedBean.getId()),
				new ShareImageLoadListener(this, type, activity, wbApi, feedBean,
						wxApi));
	}

	public void putImageUrl(long feedId, String url)
	{
		imageUrls.put(feedId, url);
	}

	/** Shares a picture of the page on screen to WeChat (type WXHY or WXPYQ). */
	public void shareH5(Activity activity, View v, String title, IWXAPI api, int type, String originalTitle)
	{
		// The capture covers the window's whole decor view, so everything on screen goes into the
		// shared picture.
		if (!api.isWXAppInstalled())
		{
			Toast.makeText(activity, R.string.noinstalledweixin, Toast.LENGTH_SHORT).show();
			return;
		}
		shareViewToWeixin(api, activity.getWindow().getDecorView(), activity, type);
	}

	/** Shares the title to Weibo when Weibo is installed, else says it is not. */
	public void checkWeiboInstalled(Activity activity, View v, String title, int type)
	{
		// A Weibo API is created on each call; shareTextToWeibo then checks app support before
		// sharing the title as text.
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		shareTextToWeibo(activity, api, type, title);
	}
}
