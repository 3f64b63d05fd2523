/*
 * Stores the watch settings loaded for the more-functions fragment and copies each listed field
 * into the status of the matching FeatureGate entry. It then tells the adapter the data changed so
 * the function list redraws. A failed load keeps the previous settings and statuses.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.WatchSettingBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class WatchSettingCallback implements ResultCallback {

	private final HomeMoreFuncitonFragment settingFragment;

	WatchSettingCallback(HomeMoreFuncitonFragment fragment) {
		this.settingFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		settingFragment.watchSetting = (WatchSettingBean) args[0];
		// Each status comes directly from one settings field. For example, scene feeds senceModel
		// and contact_filter_closed feeds interceptCalls, so the names on the two sides do not
		// always match.
		FeatureGate.senceModel.setStatus(settingFragment.watchSetting.scene);
		FeatureGate.autoShutdown.setStatus(settingFragment.watchSetting.auto_switch);
		FeatureGate.alarmClock.setStatus(settingFragment.watchSetting.alarm);
		FeatureGate.everydayStory.setStatus(settingFragment.watchSetting.story);
		FeatureGate.everydayNews.setStatus(settingFragment.watchSetting.morning);
		FeatureGate.gameForE1.setStatus(settingFragment.watchSetting.game_play_count);
		FeatureGate.interceptCalls.setStatus(settingFragment.watchSetting.contact_filter_closed);
		FeatureGate.autoAnswer.setStatus(settingFragment.watchSetting.auto_answer_call);
		FeatureGate.wifi.setStatus(settingFragment.watchSetting.wifi_status);
		FeatureGate.smsboxinfo.setStatus(settingFragment.watchSetting.sms_upload_switch);
		FeatureGate.cloudAlbum.setStatus(settingFragment.watchSetting.cloud_image_sync);
		FeatureGate.teemoNews.setStatus(settingFragment.watchSetting.headline_switch);
		FeatureGate.interceptMessage.setStatus(settingFragment.watchSetting.strange_sms_filter);
		// The adapter is notified only after every status is set, so the list draws all of them
		// together.
		settingFragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
