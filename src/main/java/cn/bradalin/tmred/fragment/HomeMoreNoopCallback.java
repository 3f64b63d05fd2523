/*
 * ResultCallback that does nothing on either success or failure. It behaves the same as
 * HomeMoreEmptyCallback and holds the fragment reference.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeMoreNoopCallback implements ResultCallback {

	private final HomeMoreFuncitonFragment moreFragment;

	HomeMoreNoopCallback(HomeMoreFuncitonFragment fragment) {
		this.moreFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		// no-op
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
