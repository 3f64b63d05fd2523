/*
 * Hands loaded flow items to HomeFlowFragment for display; a failure shows nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FlowBean;
import java.util.List;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeFlowDataCallback implements ResultCallback {

	private final HomeFlowFragment homeFlowFragment;

	HomeFlowDataCallback(HomeFlowFragment fragment) {
		this.homeFlowFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		// The result can arrive after the fragment has been detached; isAdded() skips the display
		// in that case.
		if (homeFlowFragment.isAdded()) {
			List<FlowBean<?>> beans = (List<FlowBean<?>>) args[0];
			homeFlowFragment.showFlows(beans);
		}
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
