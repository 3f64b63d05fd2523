/*
 * Handles the result of changing a call-interception setting. On failure with configType 0, the
 * switch status is reverted, its icon redrawn and the syncing cover hidden. If the first failure
 * argument is 2136, SettingManager is told that contact_filter_closed failed for this member.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class InterceptCallSwitchCallback implements ResultCallback {

	private final InterceptCallFragment callFragment;
	private final int configType;

	InterceptCallSwitchCallback(InterceptCallFragment fragment, int configType) {
		this.callFragment = fragment;
		this.configType = configType;
	}

	@Override
	public void onSuccess(Object ... args) {
		// no-op
	}

	@Override
	public void onFailure(Object ... args) {
		if (configType == 0) {
			// Reverts the status: 1 becomes 0, and any other value becomes 1.
			callFragment.switchStatus = callFragment.switchStatus == 1 ? 0 : 1;
			callFragment.updateSwitchIcon();
			callFragment.syncingLayout.setVisibility(View.GONE);
		}
		if (args != null && args.length > 0) {
			int code = (Integer) args[0];
			if (code == 2136) {
				SettingManager.getInstance(callFragment.getActivity())
						.onSettingFailed(MemberDeviceUtils.findMemberByUserId(callFragment.userId), SettingManager.SettingKey.contact_filter_closed);
			}
		}
	}
}
