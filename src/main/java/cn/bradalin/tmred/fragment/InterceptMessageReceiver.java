/*
 * Receives settings pushed over TCP for the message-interception screen and applies the one being
 * updated. Broadcasts with another action, or with a baby id other than the fragment's userId, are
 * dropped. With updateType 1, the stranger-SMS status is taken and the carrier-SMS switch enabled
 * again; otherwise the carrier-SMS status is taken and the stranger switch enabled again. In both
 * cases the matching syncing cover is hidden and the switches redrawn.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

class InterceptMessageReceiver extends BroadcastReceiver {

	private final InterceptMessageFragment messageFragment;

	InterceptMessageReceiver(InterceptMessageFragment fragment) {
		this.messageFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.evrovan.x1.tcp.action.timoconfig")) {
			TimoConfigInfoBean bean = (TimoConfigInfoBean) intent.getSerializableExtra("TimoConfigInfoBean");
			if (Utils.isBlank(messageFragment.userId) || bean.getBaby_id() != Long.parseLong(messageFragment.userId)) {
				return;
			}
			if (messageFragment.updateType == 1) {
				LogUtils.log(InterceptMessageFragment.TAG, "tcp 72 返回了数据 拦截陌生短信:" + bean.setting.strange_sms_filter);
				messageFragment.strangeSyncing.setVisibility(View.GONE);
				messageFragment.strangeStatus = bean.setting.strange_sms_filter;
				messageFragment.allowOperatorSwitch.setEnabled(true);
			} else {
				LogUtils.log(InterceptMessageFragment.TAG, "tcp 72 返回了数据 允许接收运营商短信:" + bean.setting.accept_carrier_sms);
				messageFragment.allowOperatorSyncing.setVisibility(View.GONE);
				messageFragment.allowOperatorStatus = bean.setting.accept_carrier_sms;
				messageFragment.strangeSwitch.setEnabled(true);
			}
			messageFragment.updateSwitches();
		}
	}
}
