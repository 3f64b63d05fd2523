/*
 * Relays a share request to the Weibo client through the Weibo SDK and closes once the answer
 * arrives. onCreate registers the API, passes the launch intent in case it already holds a Weibo
 * response, then chooses what to share from the extras: a web page when from_share is 1, otherwise
 * text or a feed item depending on photos. Later responses come in through onNewIntent. onResponse
 * reports the outcome and finishes.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.File;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {
	
	private IWeiboShareAPI weiboApi = null;
	private String shareImagePath;
	private int shareFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiboshare);
		initWeiboApi();
		shareContent();
	}
	
	private void initWeiboApi() {
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
		// The starting intent is also handed over, so a response that arrives as the launch intent
		// still reaches onResponse.
		weiboApi.handleWeiboResponse(getIntent(), this);
	}
	
	private void shareContent() {
		// Any earlier shareImage.png on external storage is removed before each share.
		shareImagePath = Environment.getExternalStorageDirectory()+"/shareImage.png";
		File imageFile = new File(shareImagePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		// Without a Weibo client that supports the API, the activity shows a toast and closes at
		// once.
		if(weiboApi.isWeiboAppSupportAPI()){
			Intent intent = getIntent();
			if(intent != null){
				shareFrom = intent.getIntExtra("from_share",-1);
			// from_share defaults to -1, so only an explicit 1 shares a web page; every other
			// value takes the text or feed path.
			if(shareFrom == 1){
				String title = intent.getStringExtra("title");
				String desc = intent.getStringExtra("desc");
				String web_url = intent.getStringExtra("url");
				ShareUtil.getInstance().shareWebpageToWeibo(this, weiboApi, web_url, title, desc);
			}else{
				String content = intent.getStringExtra("content");
				int type = intent.getIntExtra("type", 0);
				int isphoto = intent.getIntExtra("photos", 0);
				// photos 0 shares the text alone; any other value also sends the serialized
				// FeedItemBean.
				if(isphoto == 0){
					ShareUtil.getInstance().shareTextToWeibo(this, weiboApi, type, content);
				}else{
					FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("Feed");
					ShareUtil.getInstance().shareFeedToWeibo(this, weiboApi, type, content, bean);
				}
			}}	
		}else{
			Toast.makeText(this, R.string.noinstalledsina, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one.
		setIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Set for every response, success or not; only success also marks AppConfig.isUploading.
		AppConfig.progressMax = 100;
		// Codes other than the three below do nothing, and the activity stays open.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			AppConfig.isUploading = true;
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			ShareUtil.getInstance().releaseBitmap();
			ReportUtils.reportShow("app", "weibosharesuccess");
			WeiboShareActivity.this.finish();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			// A cancel is reported under the same failure tag with its code appended, but shows no
			// toast.
			ReportUtils.reportShow("app", "weibosharefuailed-"+baseResp.errCode);
			WeiboShareActivity.this.finish();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			ReportUtils.reportShow("app", "weibosharefuailed-"+baseResp.errCode);
			WeiboShareActivity.this.finish();
			break;
		}
		
	}

}
