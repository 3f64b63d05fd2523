/*
 * Lets the user pick the upload mode for a baby's cloud album: 1 is Wi-Fi only, and 2 is the
 * Wi-Fi-and-mobile option. The mode comes from the "uploadMode" extra, and updateModeIcons shows a
 * check on the matching row. A tap on a different mode updates the field and icons, then sends
 * BabyRequests.updateBabyMode. Both the back key and the title arrow go through finishWithResult,
 * which returns RESULT_OK with the current mode under "uploadMode".
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.BabyRequests;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.ReportUtils;

public class CloudAlbumUploadModeActivity extends BaseActivity implements OnClickListener{

	private LinearLayout onlyWifiLayout;
	private ImageView onlyWifiIcon;
	private LinearLayout wifiAnd2gLayout;
	private ImageView wifiAnd2gIcon;
	private LinearLayout setWifiLayout;
	
	/**
	 * Defaults to 0 when the extra is missing; 0 is displayed like mode 2 because only 1 gets the
	 * Wi-Fi-only check.
	 */
	int uploadMode;
	private String babyId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_album_upload_mode);
		readIntent();
		initViews();
		updateModeIcons();
	}
	
	public void readIntent(){
		babyId = getIntent().getStringExtra("baby_Id");
		uploadMode = getIntent().getIntExtra("uploadMode", 0);
	}
	
	public void initViews(){
		setTitleTv("备份设置");
		setTitleLeftIv(R.drawable.btn_left, this);
		onlyWifiLayout = findViewById(R.id.ll_onlyWiFi);
		wifiAnd2gLayout = findViewById(R.id.ll_WiFiAnd2G);
		onlyWifiIcon = findViewById(R.id.iv_onlyWiFi);
		wifiAnd2gIcon = findViewById(R.id.iv_WiFiAnd2G);
		setWifiLayout = findViewById(R.id.ll_setWifi);
		onlyWifiLayout.setOnClickListener(this);
		wifiAnd2gLayout.setOnClickListener(this);
		setWifiLayout.setOnClickListener(this);
	}
	
	public void updateModeIcons(){
		// Any value other than 1, e.g. 0 or 2, shows the check on the Wi-Fi-and-mobile row.
		if(uploadMode == 1){
			onlyWifiIcon.setVisibility(View.VISIBLE);
			wifiAnd2gIcon.setVisibility(View.GONE);
		}else{
			onlyWifiIcon.setVisibility(View.GONE);
			wifiAnd2gIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_onlyWiFi:
			setUploadMode(1);
			break;
		case R.id.ll_WiFiAnd2G:
			setUploadMode(2);
			break;
		case R.id.ll_setWifi:
			openWifiSettings();
			break;
		case R.id.activity_base_title_left_iv:
			finishWithResult();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the caller always receives the mode; other keys fall through
		// to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setUploadMode(int uploadMode){
		// Tapping the already selected mode does nothing and sends no request. Otherwise the field
		// and icons change before the server replies, and the reply goes to
		// CloudAlbumUploadModeToggleCallback.
		if(this.uploadMode != uploadMode){
			this.uploadMode = uploadMode;
			updateModeIcons();
			BabyRequests.updateBabyMode(babyId,this.uploadMode, new CloudAlbumUploadModeToggleCallback(this));
		}
	}
	
	public void openWifiSettings(){
		ReportUtils.reportClick("cloudalbummodesetting", "setwifi");
		Bundle bundle = new Bundle();
		// The baby id is passed to the Wi-Fi settings page under the "user_id" key.
		bundle.putString("user_id", babyId);
		FragmentPage.timoSetSaveTrfc.start(this, bundle);
	}
	
	public void finishWithResult(){
		Intent intent = new Intent();
		// Returns the current mode even if it never changed, so the caller can always read
		// "uploadMode".
		intent.putExtra("uploadMode", uploadMode);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
}
