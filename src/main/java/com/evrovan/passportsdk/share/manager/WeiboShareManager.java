/*
 * Shares text, images, music, video or web pages to Weibo through the Weibo SDK, using
 * WeiboShareAssistActivity as the go-between activity. share() validates the input, builds a
 * WeiboMultiMessage and keeps it in shareRequest along with the caller's listener, then starts the
 * assist activity. sendRequest later hands that stored request, the saved token and AuthInfo to
 * the SDK. Results come back through onResponse, which maps the SDK codes 0, 1 and 2 onto the
 * listener, or through onActivityResultData on the caller's side. The singleton, the static
 * IWeiboShareAPI and the listener are shared state, and saveInstanceState, getInstance(Context,
 * Bundle) and staticGetListener let the instance be rebuilt from saved keys and regain a listener.
 */
package com.evrovan.passportsdk.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.activity.WeiboShareAssistActivity;
import com.evrovan.passportsdk.prefs.SharePrefs;
import com.evrovan.passportsdk.share.ShareManagerFactory;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareManager extends ShareManagerImpl {
	Context context;
	
	public static final int REQUEST_CODE = 60011;
		
	/**
	 * Static, so it can be reached without the instance. Each new WeiboShareManager replaces it,
	 * and destroy sets it to null.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Built by share() and read by sendRequest. It stays null until a share() call passes all its
	 * checks.
	 */
	private SendMultiMessageToWeiboRequest shareRequest;
	
	/**
	 * Set by share() on each call that passes the network check, or by staticGetListener when
	 * empty. While it is null, onResponse only logs and returns.
	 */
	private IResponseUIListener listener;

	// 授权所需id
	private AuthInfo   authInfo;
	private String appId;
	private String redirectUrl;
	private String scope;

    public static WeiboShareManager mInstance;
	
	/**
	 * Uses the application context. checkArgs receives the three ids before the SDK API is created
	 * and registered, and AuthInfo is built from the same values for the token handling in
	 * sendRequest.
	 */
	private WeiboShareManager(Context context, AppidObject appid) {
		this.context = context.getApplicationContext();
		
		// 获取appid
		this.appId = appid.appid;
		this.redirectUrl = appid.redirectUrl;
		this.scope = appid.scope;
		
		Logger.i("WeiboShareManager", String.format("[WeiboShareManager] mContext=%s, mobileAppId=%s, redirectUrl=%s, scope=%s", 
				this.context, appId, redirectUrl, scope));
		
		ConfigUtils.checkArgs("[WeiboShareManager] appKey, redirectUrl, scope", appId, redirectUrl, scope);
		
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.context, appId);
		// 注册到微博客户端
		mWeiboShareAPI.registerApp();
		authInfo = new AuthInfo(this.context, appId, redirectUrl, scope);
	}
	
	/**
	 * Reads the same keys that saveInstanceState writes, so a saved Bundle can recreate the
	 * manager. If an instance already exists, the Bundle values are ignored.
	 */
	public static IShareManager getInstance(Context context, Bundle bundle) {
		AppidObject appid = new AppidObject();
		appid.appid = bundle.getString("appKey");
		appid.redirectUrl = bundle.getString("redirectUrl");
		appid.scope = bundle.getString("scope");
		return getInstance(context, appid);
	}

    /**
     * The AppidObject only matters on the first call; later calls return the existing instance
     * whatever ids they pass.
     */
    public static synchronized IShareManager getInstance(Context context, AppidObject appid) {
    	if(mInstance == null) {
    		mInstance = new WeiboShareManager(context, appid);
    	}
    	return mInstance;
    }
    
    @Override
	public void destroy() {
		Logger.i("WeiboShareManager", "[destroy] [call] mContext=" + context + ", mListener=" + listener + ", mInstance=" + mInstance 
				+ ", mRequest=" + shareRequest + ", mWeiboShareAPI=" + mWeiboShareAPI);
		context = null;
		listener = null;
		shareRequest = null;
		mWeiboShareAPI = null;
		// With mInstance null, the next getInstance creates and registers a new API object.
		mInstance = null;
	}
	
	public void clearInfo() {
		// Wipes the SharePrefs store that sendRequest reads its token from.
		SharePrefs.getInstance(context).clear();
	}

    public static void staticGetListener() {
        // Fills in a listener only when the instance exists and has none. The listener it builds
        // forwards results to WeiboShareAssistActivity.setShareResult, not to the caller of
        // share().
        if(mInstance != null && mInstance.listener==null) {
            mInstance.listener = mInstance.createListener();
        }
    }

    private IResponseUIListener createListener() {
    	return new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject response) {
				// Success is passed on with the OK code and the response serialized as a string.
				WeiboShareAssistActivity.setShareResult(PassportConstant.ERR_CODE_OK, response.toString());
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				WeiboShareAssistActivity.setShareResult(errCode, errMsg);
			}
		};
    }

    public static void saveInstanceState(Bundle outState) {
        // Writes nothing when no instance exists. The keys match those read by
        // getInstance(Context, Bundle).
        if(mInstance != null) {
            outState.putString("appKey", mInstance.appId);
            outState.putString("redirectUrl", mInstance.redirectUrl);
            outState.putString("scope", mInstance.scope);
        }
    }
    
    public static void onActivityResultData(int requestCode, Intent data, 
    		final IResponseUIListener listener) {
    	// The requestCode is compared with ERR_CODE_OK. When a result string exists and the code
    	// differs, the string goes to onFail as the message; otherwise the string must parse as
    	// JSON to reach onSuccess. A null result calls neither method.
    	String jsonString = WeiboShareAssistActivity.getResult(requestCode, data);
    	
    	if(jsonString != null) {
    		if(requestCode != PassportConstant.ERR_CODE_OK) {
    			Logger.i("WeiboShareManager", "[onActivityResultData] [share fail] errCode=" + requestCode + ",errMsg=" + jsonString);
    			listener.onFail(requestCode, jsonString);
    			return;
    		}
    		JSONObject result;
			try {
				result = new JSONObject(jsonString);
			} catch (Exception e) {
				// A string that is not valid JSON is reported as a generic share failure instead
				// of being thrown.
				Logger.i("WeiboShareManager", "[onActivityResultData] [share fail] ex=" + e.getMessage());
				listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, "分享失败");
				return;
			}
    		Logger.i("WeiboShareManager", "[onActivityResultData] [share success]");
			listener.onSuccess(result);
    	}
    }
    
	private BaseMediaObject buildMediaObject(WeiboShareObject shareObject) {
    	// Returns null after calling onFail when the required URL for music, video or webpage is
    	// empty, so share() just stops. The shared tail below sets a fresh GUID as identify and
    	// copies title, description and thumbnail only when they are present.
    	BaseMediaObject mediaObject = null;
        if (shareObject.shareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC) {
            // 1. 初始化一个音乐对象
            MusicObject musicObject = new MusicObject();
            
            if(TextUtils.isEmpty(shareObject.musicUrl)) {
            	listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "音乐地址不能为空");
            	return mediaObject;
            }
            
            // 用于播放歌曲的网页url链接 (必填)
            musicObject.actionUrl = shareObject.musicUrl;
            
            // 用于存放该条微博歌曲音频的数据流
            if(!TextUtils.isEmpty(shareObject.dataUrl)) {
                musicObject.dataUrl = shareObject.dataUrl;
            }
            
            // 用于存放该条微博歌曲无损音频的数据流
            if(!TextUtils.isEmpty(shareObject.dataHdUrl)) {
            	musicObject.dataHdUrl = shareObject.dataHdUrl;
            }
            
            // A duration of zero or less leaves the SDK object's default untouched.
            if(shareObject.duration > 0) {
            	musicObject.duration = shareObject.duration;
            }
         
            if(!TextUtils.isEmpty(shareObject.defaultText)) {
            	musicObject.defaultText = shareObject.defaultText;
            }

            mediaObject = musicObject;
        }
        else if (shareObject.shareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO) {
        	VideoObject videoObject = new VideoObject();
        	
        	if(TextUtils.isEmpty(shareObject.videoUrl)) {
            	listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "视频地址不能为空");
            	return mediaObject;
            }
            
            // 用于播放视频的网页url链接 (必填)
        	videoObject.actionUrl = shareObject.videoUrl;
        	
        	// 用于存放该条微博视频的数据流
        	if(!TextUtils.isEmpty(shareObject.dataUrl)) {
        		videoObject.dataUrl = shareObject.dataUrl;
        	}
        	
        	// 用于存放该条微博高清视频的数据流
        	if(!TextUtils.isEmpty(shareObject.dataHdUrl)) {
        		videoObject.dataHdUrl = shareObject.dataHdUrl;
        	}
        	
        	if(shareObject.duration > 0) {
        		videoObject.duration = shareObject.duration;
        	}
        	
        	if(!TextUtils.isEmpty(shareObject.defaultText)) {
        		videoObject.defaultText = shareObject.defaultText;
        	}
        	
        	mediaObject = videoObject;
        }
        else if (shareObject.shareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE) {
        	WebpageObject webpageObject = new WebpageObject();
        	
        	if(TextUtils.isEmpty(shareObject.webpageUrl)) {
            	listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "网页地址不能为空");
            	return mediaObject;
            }
            
            // 网页url链接 (必填)
        	webpageObject.actionUrl = shareObject.webpageUrl;
            
        	mediaObject = webpageObject;
        }
        
        // 多媒体（视频、音乐、网页）对象
        // 注意：一个 WeiboMessage 只能设置一个 Media 对象
        mediaObject.identify = Utility.generateGUID();
        
        // 视频或音乐或网页的标题
        if(!TextUtils.isEmpty(shareObject.title)) {
        	mediaObject.title = shareObject.title;
        }
        
        if(!TextUtils.isEmpty(shareObject.description)) {
        	mediaObject.description = shareObject.description;
        }
        
        // 设置缩略图
        if(shareObject.thumbBmp != null) {
        	mediaObject.setThumbImage(shareObject.thumbBmp);
        }
        return mediaObject;
    }
	
    /**
     * 创建文本消息对象。
     * 
     * @return 文本消息对象。
     */
	private TextObject buildTextObject(WeiboShareObject shareObject) {
        //  1. 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = shareObject.text;
        return textObject;
    } 
    
    /**
     * 创建图片消息对象。
     * 
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject(WeiboShareObject shareObject) {
        // A Bitmap takes precedence over imagePath. With neither, the method returns null, which
        // callers treat as no image.
        ImageObject imageObject = new ImageObject();
        if(shareObject.imageBmp != null) {
        	// 设置 Bitmap 类型的图片
        	imageObject.setImageObject(shareObject.imageBmp);
        }
        else if(!TextUtils.isEmpty(shareObject.imagePath)) {
        	// 设置图片本地地址
        	imageObject.imagePath = shareObject.imagePath;
        }
        else {
        	imageObject = null;
        }
        return imageObject;
    }

    /**
     * @return 当前client是否支持微博 IPC 功能调用
     */
    public boolean isSupportClientShare() {
    	boolean isSupport = false;
    	// A null API, as after destroy, counts as unsupported. Otherwise the API level reported by
    	// the client must reach the fixed minimum used in this check.
    	if (mWeiboShareAPI != null && mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
        	isSupport = true;
        }
    	
    	Logger.i("WeiboShareManager", "[isSupportClientShare] isSupport=" + isSupport);
    	
        return isSupport;
    }
    
    public void onResponse(int errCode, String errMsg, boolean isDirectShare) {
    	// Indirect shares went through the assist activity, so it is closed before the listener is
    	// told; direct shares leave it open.
    	if(!isDirectShare) {
    		WeiboShareAssistActivity.closeActivity();
    	}
    	
    	if(listener == null) {
    		Logger.e("WeiboShareManager", "[onResponse] [listener is null]");
    		return;
    	}
    	
    	// Only codes 0, 1 and 2 are handled, so any other value reaches no listener call.
    	switch (errCode) {
        case 0:
        	// 开放平台的分享回调没有结果信息
        	JSONObject result = new JSONObject();
        	try {
				result.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	// onShareSuccess runs with the WEIBO provider name before the listener hears of the
        	// success.
        	onShareSuccess(context, ShareManagerFactory.ProviderType.WEIBO.name());
        	
        	Logger.i("WeiboShareManager", "[onResponse] [share success]");
			listener.onSuccess(result);
            break;
        case 1:
        	Logger.i("WeiboShareManager", "[onResponse] [share cancel]");
        	listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "用户取消");
            break;
        case 2:
        	Logger.i("WeiboShareManager", "[onResponse] [share fail] errCode=" + errCode + ",errMsg=" + errMsg);
            listener.onFail(errCode, errMsg);
            break;
    	}
    }
    
    /**
     * 使用已保存的 token 向微博发送分享请求。
     * 
     * @param activity            发起分享的 Activity
     */
    public void sendRequest(Activity activity) {
    	String token = SharePrefs.getInstance(context).getToken();
        // A missing token is turned into an empty string before it is passed to the SDK.
        if(TextUtils.isEmpty(token)) {
        	token = "";
        }
    	
    	// Errors and cancel go through onResponse with isDirectShare false, which also closes the
    	// assist activity. onComplete only saves a non-empty new token and does not call
    	// onResponse.
    	mWeiboShareAPI.sendRequest(activity, shareRequest, authInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException( WeiboException e ) {
            	onResponse(2, e.getMessage(), false);
            }
            
            @Override
            public void onComplete( Bundle bundle ) {
                // 保存新的 token
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                String token = newToken.getToken();
                if (!TextUtils.isEmpty(token)) {
                	SharePrefs.getInstance(context).saveToken(token);
                }
            }

			@Override
			public void onCancel() {
				onResponse(1, null, false);
			}

        });
    }
    
	@Override
	public boolean isInstalled(Activity context) {
		return isSupportClientShare();
	}

	@Override
	public void share(BaseShareObject object, IResponseUIListener listener) {
		// 1. 校验环境
		// 1.1 网络检测
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Logger.i("WeiboShareManager", "##share## [share] [fail, no network]");
			listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
			return;
		}
		
		// The listener is stored before validation, so the later parameter checks and
		// buildMediaObject report through this.listener. A network failure returns earlier and
		// leaves any previous listener in place.
		this.listener = listener;
		
		WeiboShareObject shareObject = (WeiboShareObject)object;
		// 1.2 context
		if (shareObject.activity == null) {
			Logger.i("WeiboShareManager", "##share## [share] [fail, because context is null]");
			listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "BaseShareObject中activity不能为空");
			return;
		}
		
		// 2. 构建分享内容
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		ShareType type = shareObject.shareType;
		Logger.i("WeiboShareManager", "##share## [share] type=" + type);
		
		if(type == ShareType.SHARE_TO_WEIBO_TYPE_TEXT) {
			if(TextUtils.isEmpty(shareObject.text)) {
				this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "文本不能为空");
				return;
			}
			weiboMessage.textObject = buildTextObject(shareObject);
		}
		else if(type == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE) {
			// For images, text is optional when the client supports direct sharing; without that
			// support, an image share needs text.
			if(!TextUtils.isEmpty(shareObject.text)) {
				weiboMessage.textObject = buildTextObject(shareObject);
			}
			else if(!isSupportClientShare()){
				this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "文本不能为空");
				return;
			}
			
			// buildImageObject is called twice: the first result only tests that an image exists,
			// and a new object is built for the message.
			if(buildImageObject(shareObject) == null) {
            	this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "图片不能为空");
            	return;
            }
			weiboMessage.imageObject = buildImageObject(shareObject);
		}
		else {
			// 如果分享的是多媒体（包括视频，音乐，网页）就调用该方法进行填充
			// 另外要区分设置Object的区别
			if(!TextUtils.isEmpty(shareObject.text)) {
				weiboMessage.textObject = buildTextObject(shareObject);
			}
			
			if(buildImageObject(shareObject) != null) {
				weiboMessage.imageObject = buildImageObject(shareObject);
			}
			
			// title is only checked for null, so an empty title passes. description must be
			// non-empty, and a thumbnail is required.
			if(shareObject.title == null) {
            	this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "标题不能为空");
            	return;
            }
			
			if(shareObject.description == null || shareObject.description.equals("")) {
            	this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "描述不能为空");
            	return;
            }
			
			if(shareObject.thumbBmp == null) {
            	this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "缩略图不能为空");
            	return;
            }
			weiboMessage.mediaObject = buildMediaObject(shareObject);
			
			// A null media object means buildMediaObject has already reported the failure, so no
			// second callback is sent.
			if(weiboMessage.mediaObject == null) {
				return;
			}
		}
		
		// 3. 启动分享
		// 3.1 创建发送消息对象
		shareRequest = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds, as a string, labels this request's transaction.
		shareRequest.transaction = String.valueOf(System.currentTimeMillis());
		// 4. 分享
		shareRequest.multiMessage = weiboMessage;
		
		// Only the assist activity is started here; the stored shareRequest is sent when
		// sendRequest is called with an activity.
		WeiboShareAssistActivity.startShare(shareObject.activity);
	}
}
