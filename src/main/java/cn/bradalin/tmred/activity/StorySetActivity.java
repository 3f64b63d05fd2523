/*
 * Settings screen with one switch for the daily story auto-update, its state read from the "Open"
 * extra along with "user_id". Turning the switch on sends the request straight away, while turning
 * it off first asks for confirmation in a dialog whose buttons get this activity and the dialog.
 * The request sends the inverted state through TrackApi.setTrackOpen, and the callback is given
 * that state.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.TrackApi;

public class StorySetActivity extends BaseActivity implements View.OnClickListener {

	private String userId;
	ImageView switchView;
	int openState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_set);
		readArguments();
		bindViews();
		setupViews();
	}
	
	private void readArguments() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_id");
		openState = intent.getIntExtra("Open", 0);
	}
	
	private void bindViews() {
		switchView = findViewById(R.id.iv_switch);
	}
	
	private void setupViews() {
		setTitleTv("设置");
		setTitleLeftIv(R.drawable.btn_left, this);
		if (openState == 1) {// 1为打开，默认是0
			switchView.setImageResource(R.drawable.on);
		} else {
			switchView.setImageResource(R.drawable.off);
		}
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch:
			if (openState == 0) {//关闭时直接打开
				toggleSwitch();
			} else {
				showCloseDialog();
			}
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	public void showCloseDialog() {
		// Content is set on the window after show(), so the dialog's own layout does not replace
		// the inflated view; the buttons are then found through the window.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		View v = LayoutInflater.from(this).inflate(R.layout.handledialog, null);
		TextView content = v.findViewById(R.id.content);
		content.setText("关闭后，手表将不再自动更新每日故事，是否继续？");
		window.setContentView(v);
		TextView btnSure = window.findViewById(R.id.btn_ok);
		btnSure.setText("是");
		btnSure.setOnClickListener(new StorySetConfirmListener(this, dlg));
		TextView btnCancel = window.findViewById(R.id.btn_cancel);
		btnCancel.setText("否");
		btnCancel.setOnClickListener(new StorySetCancelListener(this, dlg));
	}
	
	final void toggleSwitch() {
		updateSwitchSetting();
	}
	
	private void updateSwitchSetting() {
		// The target is the opposite of openState, e.g. 1 (on) gives 0; openState itself is not
		// changed here.
		int state = openState == 1 ? 0 : 1;
		StorySetSwitchCallback callback = new StorySetSwitchCallback(this, state);
		TrackApi.setTrackOpen(this, userId, 1, state, callback);
	}

}
