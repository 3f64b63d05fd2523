/*
 * ResultCallback whose success and failure handlers both do nothing; it only holds a reference to
 * the more-functions fragment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeMoreEmptyCallback implements ResultCallback {

	private final HomeMoreFuncitonFragment moreFragment;

	HomeMoreEmptyCallback(HomeMoreFuncitonFragment fragment) {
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
