/*
 * Edits a device's automatic power on/off schedule: a switch plus an on time and an off time, each
 * stored as minutes since midnight. onCreate reads the user id, binds the views, shows defaults,
 * then requests the saved settings, whose reply goes to AutoShutLoadCallback. Switching on uploads
 * both times; switching off calls the close endpoint. Tapping a time opens a picker and records in
 * `pendingTarget` which time it edits. Leaving through the back icon returns the switch state with
 * result code 11.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

public class AutoShutActivity extends BaseActivity implements View.OnClickListener {

	private ImageView sceneModeButton;
	
	TextView tvOn;

	TextView tvOff;
	
	/**
	 * Both are static, so every instance of this activity shares one client and one error handler.
	 */
	private static AppHttpClient apiClient = new AppHttpClient();
	private static HttpErrorHandler requestSender = new AutoAnswerErrorHandler();
	
	int switchState;

	PreferenceStore appSettings;

	String userId;
	
	private LinearLayout bottomLayout;

    /**
     * Values are split with /60 and %60; for example, 360 gives hour 6 and minute 0.
     */
    int onMinutes = 360; //6:00
	int offMinutes = 1380; //23:00
	/**
	 * Records which time the picker was opened for: 1 for on, 2 for off.
	 */
	int pendingTarget;
	
	private TimePickerHelper.DatePickerListener timeListener = new AutoShutTimeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_auto_shut);
		
		initData();
		initViews5();
		setupViews();
	}

	private void initData() {
		userId = getIntent().getStringExtra("UserId");

		appSettings = PreferenceStore.getInstance();
	}
	
	private void initViews5(){
		sceneModeButton = findViewById(R.id.scenemodelbtn);

		tvOn = findViewById(R.id.tv_on);

		tvOff = findViewById(R.id.tv_off);

		bottomLayout = findViewById(R.id.layout_bottom);

		sceneModeButton.setOnClickListener(this);
		tvOn.setOnClickListener(this);
		tvOff.setOnClickListener(this);
	}
	
	private void setupViews(){
		    setTitleTv("自动开关机");
			setTitleLeftIv(R.drawable.btn_left, this);
			
			// switchState starts at 0, so the bottom layout stays hidden and the default times
			// show until the loadSettings reply is handled.
			updateViews();
			loadSettings();
			
	}
	
	final void updateViews(){
		if (switchState == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
			sceneModeButton.setImageResource(R.drawable.on);
		}else {
			bottomLayout.setVisibility(View.GONE);
			sceneModeButton.setImageResource(R.drawable.off);
		}
		
		// For offMinutes 1380, 1380/60 = 23 and 1380%60 = 0, giving the parts 23 and 00.
		tvOn.setText(new StringBuilder().append(Utils.twoDigits(onMinutes / 60)).append(":").append(Utils.twoDigits(onMinutes % 60)));
		tvOff.setText(new StringBuilder().append(Utils.twoDigits(offMinutes / 60)).append(":").append(Utils.twoDigits(offMinutes % 60)));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenemodelbtn:
			toggleSwitch();
			break;

		case R.id.layout_on:
		case R.id.tv_on:
			// Pickers open only while the schedule is switched on.
			if (switchState != 0) {
				pendingTarget = 1;
				
				int hour = onMinutes / 60, minute = onMinutes % 60;
				// The picker starts at the stored time, for example 6 and 0 for onMinutes 360.
				TimePickerHelper.showTimePicker(this, tvOn, true, true, 
					hour, minute, timeListener);
			}
			break;
			
		case R.id.layout_off:
		case R.id.tv_off:
			if (switchState != 0) {
				pendingTarget = 2;
				
				int hour = offMinutes / 60, minute = offMinutes % 60;
				TimePickerHelper.showTimePicker(this, tvOff, true, true, 
					hour, minute, timeListener);
			}
			break;

		case R.id.activity_base_title_left_iv:
			finishWithResult();
			break;
		default:
			break;
		}
	}
	

	/**
	 * The caller receives the current 0 or 1 state under "Switch", together with result code 11.
	 */
	private void finishWithResult() {
		Intent i = new Intent();

		i.putExtra("Switch", this.switchState);

		setResult(11, i);
		finish();
	}
	
	/**
	 * The view updates before the request is sent. Turning on uploads both times, and turning off
	 * sends only the token and user id to the close endpoint.
	 */
	private void toggleSwitch() {
		this.switchState = (switchState == 1 ? 0 : 1);
					
		if (switchState == 1) {
			sceneModeButton.setImageResource(R.drawable.on);
			bottomLayout.setVisibility(View.VISIBLE);
			
			uploadOnTime();	
		} else {
			sceneModeButton.setImageResource(R.drawable.off);
			bottomLayout.setVisibility(View.GONE);
			
			uploadOffTime();
		}
	}
	
	
	/**
	 * Calling show() first and then replacing the window content puts the custom layout in place
	 * of the default alert body; the emergency section is hidden and only the message section is
	 * shown.
	 */
	final void showKnowDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.knowdialog, null);
		window.setContentView(view);
		
		LinearLayout emergenceLayout = view.findViewById(R.id.soslayout);
		LinearLayout normalLayout = view.findViewById(R.id.layout_normal);

		emergenceLayout.setVisibility(View.GONE);
		normalLayout.setVisibility(View.VISIBLE);

		TextView tv = view.findViewById(R.id.content);
		tv.setText(message);
		// 确定
		((TextView) view.findViewById(R.id.btn_know)).setOnClickListener(new AutoShutDismissListener(this, dialog));

	}
	
	/**
	 * Times are sent as decimal strings of minutes, along with the app version and a stamp from
	 * System.currentTimeMillis().
	 */
	final void uploadOnTime() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", getLocalString("token", ""));
		params.put("user_id", userId);
		
		params.put("on", "" + onMinutes);
		params.put("off", "" + offMinutes);
		params.put("app_version", "" + Utils.getAppVersion());
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		
		requestSender.send(this, ApiUrls.autoSwitchSetUrl, params,  new AutoShutSetCallback(this, this, ApiUrls.autoSwitchSetUrl, true));
	}
	
	private void uploadOffTime() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", getLocalString("token", ""));
		params.put("user_id", userId);

		requestSender.send(this, ApiUrls.autoSwitchCloseUrl, params, new AutoShutSaveCallback(this, this, ApiUrls.autoSwitchCloseUrl, true));
	}
	
	/**
	 * Unlike the two uploads, this fetch goes straight through `apiClient` rather than
	 * `requestSender`.
	 */
	private void loadSettings() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", getLocalString("token", ""));
		params.put("user_id", userId);

		apiClient.request(ApiUrls.autoSwitchGetUrl, params, new AutoShutLoadCallback(this, this, ApiUrls.autoSwitchGetUrl, true));
	}

}
