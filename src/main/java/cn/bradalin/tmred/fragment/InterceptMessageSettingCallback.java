/*
 * Applies loaded watch settings to the message-interception screen. It copies the stranger-SMS
 * filter and carrier-SMS flags into the fragment and redraws both switches. A failure keeps the
 * current states.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.WatchSettingBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class InterceptMessageSettingCallback implements ResultCallback {

	private final InterceptMessageFragment messageFragment;

	InterceptMessageSettingCallback(InterceptMessageFragment fragment) {
		this.messageFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		WatchSettingBean bean = (WatchSettingBean) args[0];
		messageFragment.strangeStatus = bean.strange_sms_filter;
		messageFragment.allowOperatorStatus = bean.accept_carrier_sms;
		messageFragment.updateSwitches();
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
