package cn.bradalin.tmred.fragment;

import java.util.List;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeFlowDataCallback implements ResultCallback {

	private final HomeFlowFragment homeFlowFragment;

	HomeFlowDataCallback(HomeFlowFragment fragment) {
		this.homeFlowFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		// Results arriving after the fragment is detached are dropped so views are not touched.
		if (homeFlowFragment.isAdded()) {
			List beans = (List) args[0];
			HomeFlowFragment.access$5800(homeFlowFragment, beans);
		}
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
