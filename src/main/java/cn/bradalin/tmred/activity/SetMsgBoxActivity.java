/*
 * Holds one watch's SMS upload switch. The switch starts from an int stored locally under a
 * per-baby key. On a tap it flips at once, shows the syncing overlay and sends the new value
 * through OtherFunctionHttpManager. babyId, switchOn, syncingLayout and the two final helpers are
 * package-visible, so the callback and receiver that are given this activity can read and change
 * them.
 */
package cn.bradalin.tmred.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;

/**
 * Message box settings of one child's watch: whether the watch uploads its SMS messages. The
 * switch changes at once; a failed request turns it back (SmsSwitchCallback), and the watch's
 * own answer (TimoConfigReceiver) sets it.
 */
public class SetMsgBoxActivity extends BaseActivity implements View.OnClickListener {

	String babyId;
	boolean switchOn;
	View syncingLayout;

	private ImageView switchImage;
	private TimoConfigReceiver configReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmsgbox);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.set_msgbox_title));
		babyId = getIntent().getStringExtra("baby_id");
		syncingLayout = findViewById(R.id.verifing);
		switchImage = findViewById(R.id.set_msgbox_switch_iv);
		switchImage.setOnClickListener(this);
		// The key combines babyId with "_sms_upload_switch". A default of 0 means a watch with no
		// saved value starts with the switch off; only a stored 1 turns it on.
		switchOn = getLocalInt(babyId + "_sms_upload_switch", 0) == 1;
		updateSwitchImage(switchOn);
		configReceiver = new TimoConfigReceiver(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(configReceiver, new IntentFilter("com.evrovan.x1.tcp.action.timoconfig"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(configReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.set_msgbox_switch_iv) {
			// The flip is optimistic: the image changes before the server answers, and the overlay
			// stays up until something else hides it.
			switchOn = !switchOn;
			updateSwitchImage(switchOn);
			syncingLayout.setVisibility(View.VISIBLE);
			// The new state is sent as 1 for on and 0 for off.
			OtherFunctionHttpManager.setTimoConfig("sms_upload_switch", switchOn ? 1 : 0, babyId, 0,
					new SmsSwitchCallback(this, 0));
		} else {
			// Any other view wired to this listener, such as the title's left icon, closes the
			// screen.
			finish();
		}
	}

	final void updateSwitchImage(boolean on) {
		switchImage.setImageResource(on ? R.drawable.on : R.drawable.off);
	}

	/**
	 * Writes the key that onCreate reads, so the next visit starts from the last saved state.
	 */
	final void saveUploadSwitch(boolean on) {
		setLocalInt(babyId + "_sms_upload_switch", on ? 1 : 0);
	}
}
