/*
 * Handles the result of setting one message-interception switch; success is only logged. On
 * failure with result 0, the status chosen by configType is reverted (1 for stranger SMS, anything
 * else for carrier SMS). The other switch is then enabled again, the switches redrawn and the
 * given layout hidden. A failure code of 2136 also reports filter_strange_message to
 * SettingManager for this member.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class InterceptMessageSwitchCallback implements ResultCallback {

	private final InterceptMessageFragment messageFragment;
	private final int configType;
	private final int result;
	private final int switchState;
	private final RelativeLayout layout;

	InterceptMessageSwitchCallback(InterceptMessageFragment fragment, int configType, int result, int switchState, RelativeLayout layout) {
		this.messageFragment = fragment;
		this.configType = configType;
		this.result = result;
		this.switchState = switchState;
		this.layout = layout;
	}

	@Override
	public void onSuccess(Object ... args) {
		LogUtils.log(InterceptMessageFragment.TAG, "set filter_strange_message success,configType:" + configType);
	}

	@Override
	public void onFailure(Object ... args) {
		if (result == 0) {
			if (configType == 1) {
				// Reverting turns 1 into 0 and any other value into 1.
				messageFragment.strangeStatus = messageFragment.strangeStatus == 1 ? 0 : 1;
				messageFragment.allowOperatorSwitch.setEnabled(true);
			} else {
				messageFragment.allowOperatorStatus = messageFragment.allowOperatorStatus == 1 ? 0 : 1;
				messageFragment.strangeSwitch.setEnabled(true);
			}
			messageFragment.updateSwitches();
		}
		LogUtils.log(InterceptMessageFragment.TAG, "set filter_strange_message failure, configType:" + configType + ",now SWitchState: " + switchState);
		if (args != null && args.length > 0) {
			int code = (Integer) args[0];
			if (code == 2136) {
				SettingManager.getInstance(messageFragment.getActivity())
						.onSettingFailed(MemberDeviceUtils.findMemberByUserId(messageFragment.userId),
								SettingManager.SettingKey.filter_strange_message);
			}
		}
		// The layout is hidden only when result is 0, and only after the failure code has been
		// handled; otherwise it stays visible.
		if (result == 0) {
			layout.setVisibility(View.GONE);
		}
	}
}
