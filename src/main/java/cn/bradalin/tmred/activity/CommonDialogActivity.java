/*
 * Shows a confirm dialog as a title-less activity that touches outside do not close. Its text and
 * behaviour come from intent extras, and "type" picks what OK does. Type 1 opens the firmware
 * page, 2 and 3 resume playback on MusicService or SimpleMusicService, and 4 opens a
 * contact-filter control page. Both music services are bound in onCreate, and their binders arrive
 * later through the ServiceConnection callbacks, so the button handlers check them for null.
 * onDestroy unbinds only the services whose binder was received.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.plus.SogouPlus;

public class CommonDialogActivity extends Activity implements View.OnClickListener {
	
	private TextView contentView;
	private TextView cancelButton;
	private TextView okButton;
	private TextView titleView;
	private String content;
	private String okText;
	private String cancelText;
	private String title;
	private String userId;
	/**
	 * dialogType stays 0 when the extra is missing. With 0, both buttons only close the dialog.
	 */
	private int dialogType, currentMusic, currentPosition;

	/**
	 * Null until the matching ServiceConnection reports the binder, and set back to null in
	 * onDestroy after unbinding.
	 */
	MusicService.MusicBinder musicService;
	SimpleMusicService.PlayerBinder simpleMusicService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handledialog);
		setFinishOnTouchOutside(false);
		// Binding is asynchronous, so the binders are usually still null while the views are set
		// up below.
		bindServices();
		readIntent();
		initViews();
		initContent();
	}

	private void bindServices(){
		bindService(new Intent(this, MusicService.class), musicServiceConnection, BIND_AUTO_CREATE);
		bindService(new Intent(this, SimpleMusicService.class), simpleServiceConnection, BIND_AUTO_CREATE);
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		// Without an intent, the strings stay null and the numbers stay 0.
		if (intent != null) {
			title = intent.getStringExtra("title");
			dialogType = intent.getIntExtra("type", 0);
			content = intent.getStringExtra("content");
			okText = intent.getStringExtra("oktext");
			cancelText = intent.getStringExtra("canceltext");
			userId = intent.getStringExtra("userid");
			// -1 marks that no track or position was passed.
			currentMusic = intent.getIntExtra("currentMusic", -1);
			currentPosition = intent.getIntExtra("currentPosition", -1);
		}
	}

	private void initViews() {
		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.content);
		okButton = findViewById(R.id.btn_ok);
		cancelButton = findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void initContent() {
		contentView.setText(content);
		okButton.setText(okText);
		cancelButton.setText(cancelText);
		// The title row takes space only when a non-blank title was passed.
		if (!Utils.isBlank(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// Types 1 and 4 show longer text, which is left-aligned; other types keep the layout's
		// gravity.
		if (dialogType == 1 || dialogType == 4) {
			contentView.setGravity(Gravity.LEFT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SogouPlus gets an onResume and onPause call for every resume and pause of this activity.
		SogouPlus.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SogouPlus.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// The binder is set only once its service connects, so a tap before that point skips
			// the stop.
			if(dialogType == 2 && musicService != null)
				musicService.stop();
			if(dialogType == 3 && simpleMusicService != null)
				simpleMusicService.stop();
			finish();
			break;
		case R.id.btn_ok:
			if (dialogType == 1) {
				Intent intent = new Intent(this, FirmwareVersionActivity.class);
				intent.putExtra("UserId", userId);
				// FLAG_ACTIVITY_NEW_TASK is set on the firmware page intent before it starts, and
				// this dialog then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else if(dialogType == 2){
				// Type 2 resumes only with a network connection and a connected binder. It marks
				// Wi-Fi as connected before resuming, and otherwise shows the netfail toast.
				if(NetworkUtils.isNetworkConnected() && musicService != null){
					musicService.setWifiConnected(true);
					musicService.resume();
				}else{
					UiHelper.showToastRes(R.string.netfail);
				}
			} else if(dialogType == 3){
				// Type 3 follows the same rule as type 2 but shows no toast when it cannot resume.
				if(NetworkUtils.isNetworkConnected() && simpleMusicService != null){
					simpleMusicService.setWifiConnected(true);
					simpleMusicService.resume();
				}
			} else if (dialogType == 4) {
				//聊天过滤方式
				ReportUtils.reportClick("dialog_callingcontrol", "morecallingcontrol");
				Bundle bundle = new Bundle();
				bundle.putString("user_id",userId);
				// Opens the control page for this user with switch_status 0 and type
				// "contact_filter_closed".
				bundle.putInt("switch_status", 0);
				bundle.putString("type", "contact_filter_closed");
				FragmentPage.timoControlForE1.start(this, bundle);
			}
			// Every OK tap closes the dialog, whatever its type and whether or not its action ran.
			finish();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds a service only if its binder arrived; a service that never connected is not
		// unbound here.
		if(musicService != null){
			unbindService(musicServiceConnection);
			musicService = null;
		}
		if(simpleMusicService != null){
			unbindService(simpleServiceConnection);
			simpleMusicService = null;
		}
	}
	
	/**
	 * Stores the binder as soon as the service connects; disconnection leaves the stored reference
	 * unchanged.
	 */
	private ServiceConnection simpleServiceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			simpleMusicService = (SimpleMusicService.PlayerBinder) service;
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	private ServiceConnection musicServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			musicService = (MusicService.MusicBinder) service;
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
}
