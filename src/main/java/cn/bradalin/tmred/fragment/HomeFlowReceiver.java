/*
 * Broadcast receiver that reloads the home flow when a new-flow broadcast names the baby this
 * fragment shows. Other babies and other actions are ignored.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeFlowReceiver extends BroadcastReceiver {

	private final HomeFlowFragment homeFlowFragment;

	HomeFlowReceiver(HomeFlowFragment fragment) {
		this.homeFlowFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.evrovan.x1.tcp.action.new_flow")) {
			String babyId = intent.getStringExtra("baby_id");
			if (babyId.equals(homeFlowFragment.babyId)) {
				// The reload starts from the current time, with 1 as the last argument.
				homeFlowFragment.loadFlows(System.currentTimeMillis(), homeFlowFragment.babyId, 1);
			}
		}
	}
}
