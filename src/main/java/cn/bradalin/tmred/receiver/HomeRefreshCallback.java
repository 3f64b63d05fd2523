/*
 * Completion callback for HomeMoreFuncitonReceiver's device info reload; success and failure both
 * redraw the receiver's fragment, ignoring any params.
 */
package cn.bradalin.tmred.receiver;

import cn.bradalin.tmred.dataManager.ResultCallback;

class HomeRefreshCallback implements ResultCallback {

			final HomeMoreFuncitonReceiver receiver;
			
			HomeRefreshCallback(HomeMoreFuncitonReceiver receiver) {
				this.receiver = receiver;
			}

			@Override
			public void onSuccess(Object... params) {
				receiver.fragment.refreshView();
			}

			@Override
			public void onFailure(Object... params) {
				receiver.fragment.refreshView();
			}
		}
