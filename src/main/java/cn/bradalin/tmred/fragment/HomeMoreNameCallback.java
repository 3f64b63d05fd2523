/*
 * Chains two requests: when the first call succeeds, it asks the fragment to load the firmware
 * version, passing the name given at construction. A failure ends the chain.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeMoreNameCallback implements ResultCallback {

	private final HomeMoreFuncitonFragment moreFragment;
	private final String settingName;

	HomeMoreNameCallback(HomeMoreFuncitonFragment fragment, String name) {
		this.moreFragment = fragment;
		this.settingName = name;
	}

	@Override
	public void onSuccess(Object ... args) {
		moreFragment.loadFirmwareVersion(settingName);
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
