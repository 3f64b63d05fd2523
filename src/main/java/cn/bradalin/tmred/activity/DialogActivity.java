/*
 * Shows a dialog-style screen in one of three layouts, picked by the intent's "DialogType" extra:
 * "sos", "FeedBack", or a plain notice for "bill" and any other value. onCreate first reads the
 * type and the ChatMsgBean, then binds the views and reads the other extras, and only then sets
 * visibility and click handlers. For SOS it parses the message's JSON ext for a fence type and
 * coordinates, and shows the member name and a map thumbnail. The last intent and message are kept
 * in static fields shared by all instances.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evrovan.plus.SogouPlus;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity {

	/**
	 * 对话框的类型 sos、FeedBack、bill 收信计费提醒；
	 */
	private String dialogType;

	/* 标题 */
	private TextView titleText;
	/* 内容 */
	private TextView contentText;
	/* 确定按钮 */
	private TextView knowText;
	private LinearLayout normalLayout;

	/***
	 * sos相关的信息
	 */
	private LinearLayout sosLayout;
	private SelectableRoundedImageView sosImage;
	private TextView sosContent;
	private Button sosCancelButton;
	private Button sosOkButton;
	/**
	 * Decoded only so its pixel width and height can fill the thumbnail URL placeholders.
	 */
	private Bitmap defaultMap;
	/**
	 * Stays 0.0 unless the SOS ext JSON has a "locate" object with this key.
	 */
	double latitude;
	double longitude;
	private TextView sosTitle;
	private TextView sosName;
	private RelativeLayout feedbackLayout;
	private ImageView closeImage;
	private ImageView backgroundImage;

	private String imageUrl;
	private ChatMsgBean chatMsg;
	private ImageLoader imageLoader;
	 String httpUrl;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowdialog);
		setFinishOnTouchOutside(false);
		initData();
		initViews();
		// This must run before setupByDialogType, because the FeedBack branch reads imageUrl and
		// only this method sets it. It also reads dialogType again from the same extra.
		readIntentExtras();
		setupByDialogType();

	}

	private void initData() {
		dialogType = getIntent().getStringExtra("DialogType");
		chatMsg = (ChatMsgBean) getIntent().getSerializableExtra("ChatMsgBean");
		ActivityStack.getInstance().push(this);
		imageLoader = ImageLoader.getInstance();
		defaultMap = BitmapFactory.decodeResource(getResources(), R.drawable.default_map);
	}

	private void initViews() {
		titleText = findViewById(R.id.tv_title);
		contentText = findViewById(R.id.content);
		knowText = findViewById(R.id.btn_know);
		normalLayout = findViewById(R.id.layout_normal);
		sosLayout = findViewById(R.id.soslayout);
		sosContent = findViewById(R.id.soscontent);
		sosImage = findViewById(R.id.sosimg);
		sosImage.setOval(false);
		sosCancelButton = findViewById(R.id.btn_sos_cancel);
		sosOkButton = findViewById(R.id.btn_sos_ok);
		feedbackLayout = findViewById(R.id.rl_feedback);
		closeImage = findViewById(R.id.iv_close);
		backgroundImage = findViewById(R.id.iv_bg);
		sosTitle = findViewById(R.id.sos_title);
		sosName = findViewById(R.id.tv_sosname);
	}

	// 一些关键信息
	boolean removeFlag = false;
	/**
	 * Filled from the "remove" and "forcelogout" extras, with false as the default.
	 */
	boolean forceLogout = false;
	/**
	 * Stays empty unless the SOS ext has "fence_type".
	 */
	String fenceType = "";

	private void setupByDialogType() {
		if ("sos".equals(dialogType)) {
			normalLayout.setVisibility(View.GONE);
			sosLayout.setVisibility(View.VISIBLE);
			//sos对话框设置半透明背景
			this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			// 处理SOS的特殊逻辑，解析扩展信息；
			String ext = chatMsg.getExt();
			// A malformed ext is only printed. The dialog still shows, with fenceType empty and
			// coordinates 0.0 unless they were parsed before the error.
			try {
				JSONObject extobject = new JSONObject(ext);
				if (extobject.has("target_page")) {
				}
				
				// 解析出围栏的类型；
				if (extobject.has("fence_type")) {
					fenceType = extobject.getString("fence_type");	
				}
				
				if (extobject.has("locate")) {
					JSONObject locateObj = extobject.getJSONObject("locate");
					if (locateObj.has("latitude")) {
						latitude = locateObj.getDouble("latitude");
					}
					if (locateObj.has("longitude")) {
						longitude = locateObj.getDouble("longitude");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			sosLayout.setVisibility(View.VISIBLE);

			String uname = MemberDeviceUtils.getMemberName(chatMsg.getUserid());
			// When no member name is found, the SOS title and name keep their layout text.
			if (!Utils.isBlank(uname)) {
				sosTitle.setText(uname + "SOS求救报警！");
				sosName.setText(uname + "发出SOS求救！赶快去确认");
			}
			sosContent.setText(chatMsg.getContent());
			// 地图路径
			if (!Utils.isBlank(chatMsg.getUrl())) {
				// The placeholders are swapped for the default map's size. For a 300x200 bitmap,
				// "w=#kthumbilewidth#&h=#kthumbileheight#" becomes "w=300&h=200".
				String realUrl = chatMsg.getUrl().replace("#kthumbilewidth#", String.valueOf(defaultMap.getWidth()))
						.replace("#kthumbileheight#", String.valueOf(defaultMap.getHeight()));
				// The image is cached in memory and on disk. The default map is shown while
				// loading, on an empty URI and on failure. RGB_565 uses 2 bytes per pixel and no
				// alpha.
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.default_map).showImageOnLoading(R.drawable.default_map)
						.showImageOnFail(R.drawable.default_map).imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader.displayImage(realUrl, sosImage, options, null);
			}
			
			sosOkButton.setOnClickListener(new DialogConfirmClickListener(DialogActivity.this));
			sosCancelButton.setOnClickListener(new DialogCloseClickListener(DialogActivity.this));
			
		} else if ("FeedBack".equals(dialogType)) {
			sosLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			feedbackLayout.setVisibility(View.VISIBLE);

			// imageUrl comes from the "img_url" extra. When it is blank, the background keeps its
			// layout image.
			if (!Utils.isBlank(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, backgroundImage);
			}
			
			closeImage.setOnClickListener(new DialogFeedbackCloseListener(DialogActivity.this));
			backgroundImage.setOnClickListener(new DialogFeedbackWebListener(DialogActivity.this));

		} else { // 其他重要提醒,包含bill收信计费提示；
			// Every type that is not "sos" or "FeedBack", including null, lands here. Only "bill"
			// shows the title.
			if ("bill".equals(dialogType)) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(R.string.phone_checkbill_result);
				knowText.setText(R.string.surebtn);

			} else {
				// 默认隐藏标题
				titleText.setVisibility(View.GONE);
				knowText.setText("知道了");
			}
			normalLayout.setVisibility(View.VISIBLE);
			sosLayout.setVisibility(View.GONE);
			knowText.setOnClickListener(new DialogLogoutClickListener(DialogActivity.this));	
		}

	}

	/**
	 * Logs the click, opens LocationActivity for the message sender's user id with "HomeActivity"
	 * as its source, and closes this dialog.
	 */
	protected void openLocationMap() {
		ReportUtils.reportClick("talking", "talkmapthumbnail");
		Intent it = new Intent();
		it.putExtra("user_id", chatMsg.getUserid());
		it.setClass(this, LocationActivity.class);
		it.putExtra("activity", "HomeActivity");
		startActivity(it);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because readIntentExtras reads getIntent(). Only fields and the
		// content text are refreshed here, and the layout chosen in onCreate stays as it is.
		setIntent(intent);
		readIntentExtras();
	}

	/**
	 * These are static, so they hold the most recently read intent and message across instances.
	 */
	static Intent currentIntent;
	private static String message;

	private void readIntentExtras() {
		currentIntent = getIntent();
		if (currentIntent != null) {
			dialogType = currentIntent.getStringExtra("DialogType");
			message = currentIntent.getStringExtra("msg");
			removeFlag = currentIntent.getBooleanExtra("remove", false);
			forceLogout = currentIntent.getBooleanExtra("forcelogout", false);
			// A blank "msg" extra leaves the previous content text in place.
			if (!Utils.isBlank(message)) {
				contentText.setText(message);
			}
			imageUrl = currentIntent.getStringExtra("img_url");
			httpUrl = currentIntent.getStringExtra("http_url");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with SogouPlus.onPause in onPause.
		SogouPlus.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SogouPlus.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isLeaved = false;
		// Back closes the dialog and returns true, so the event is consumed. Other keys use the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isLeaved = true;
		} else {
			isLeaved = super.onKeyDown(keyCode, event);
		}
		return isLeaved;
	}
}
