/*
 * HTTP callback that keeps a reference to a FenceAdapter and ignores failures.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.http.HttpCallback;

class FenceCallback extends HttpCallback {
	final FenceAdapter owner;

	FenceCallback(FenceAdapter fenceadapter) {
		super();
		owner = fenceadapter;
	}

	@Override
	public void onFailure(Throwable throwable, String result) {
	}
}
