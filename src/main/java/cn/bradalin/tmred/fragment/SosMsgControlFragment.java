/*
 * Shows an on/off switch for SOS messages on a config page and keeps it in step with the server.
 * onActivityCreated binds views from the host activity, reads the starting state from the
 * arguments, hides the page parts this screen does not use, and draws the switch. The stored state
 * is also requested from the server through a SosMsgTypeCallback. Each toggle redraws the switch
 * and sends the new value with a SosMsgToggleCallback.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;

public class SosMsgControlFragment extends BasePageFragment implements View.OnClickListener {
	private ImageView backgroundImage;
	private TextView nameText;
	private RelativeLayout sceneLayout;
	private RelativeLayout gameCountLayout;
	private LinearLayout changeLayout;
	private TextView detailText;
	private ImageView switchImage;
	private TextView countText;
	/**
	 * 0 is drawn as off and any other value as on; the value comes from the arguments and is
	 * toggled in onClick.
	 */
	int switchStatus;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's XML layout params are not applied;
		// the lint warning about this is suppressed.
		return inflater.inflate(R.layout.timo_config_set, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be bound before setupViews uses them, and the arguments must
		// be read first so the switch is drawn with the passed state.
		this.bindViews();
		this.readArguments();
		this.setupViews();
	}

	private void bindViews() {
		this.backgroundImage = this.activity.findViewById(R.id.iv_upbg);
		this.nameText = this.activity.findViewById(R.id.tv_name);

		this.sceneLayout = this.activity.findViewById(R.id.rl_scene);
		this.gameCountLayout = this.activity.findViewById(R.id.rl_game_count);
		this.changeLayout = this.activity.findViewById(R.id.ll_change);

		this.detailText = this.activity.findViewById(R.id.tv_detail);
		this.switchImage = this.activity.findViewById(R.id.iv_switch);
		this.countText = this.activity.findViewById(R.id.tv_count);
	}

	private void readArguments() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, so the switch then starts off.
			this.switchStatus = bundle.getInt("switch_status");
		}
	}

	private void setupViews() {
		this.activity.setTitleLeftIv(R.drawable.btn_left, this);
		this.activity.setTitleTv(TimoConfigInfoBean.SOSControl.title);
		// Only the name, the detail text and the switch stay visible; the other sections of the
		// layout are hidden.
		this.changeLayout.setVisibility(View.GONE);
		this.gameCountLayout.setVisibility(View.GONE);
		this.backgroundImage.setVisibility(View.GONE);
		this.sceneLayout.setVisibility(View.GONE);
		this.countText.setVisibility(View.GONE);

		this.switchImage.setVisibility(View.VISIBLE);

		this.nameText.setText(TimoConfigInfoBean.SOSControl.name);
		this.detailText.setText(TimoConfigInfoBean.SOSControl.desc);

		// The server request is issued first, then the image is drawn from whatever switchStatus
		// holds at that moment.
		this.loadSosConfig();
		this.updateSwitchImage();

	}


	final void updateSwitchImage() {
		if (this.switchStatus == 0) {
			this.switchImage.setImageResource(R.drawable.off);
		} else {
			this.switchImage.setImageResource(R.drawable.on);
		}
	}

	private void loadSosConfig() {
		OtherFunctionHttpManager.fetchSosSwitch(new SosMsgTypeCallback(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch:
			// 1 becomes 0 and any other value becomes 1, so 0 -> 1 and 2 -> 1. The image updates
			// before the request is sent, without waiting for the server.
			this.switchStatus = this.switchStatus == 1 ? 0 : 1;
			this.updateSwitchImage();
			this.saveSwitchStatus();
			break;
		case R.id.activity_base_title_left_iv: {
			this.activity.finish();
			break;
		}
		}
	}

	private void saveSwitchStatus() {
		OtherFunctionHttpManager.setSosSwitch(this.switchStatus, new SosMsgToggleCallback(this));
	}

}
