/*
 * Starts one locate request: run() requests a wifi scan and attaches a ScanResultHandler, which
 * later launches the network step. abort() sets a volatile flag that is checked here and between
 * the network stages.
 */
package com.evrovan.map.loc;

import android.os.SystemClock;

final class LocateTask implements Runnable {
	LocSession session;
	volatile boolean aborted;
	private final ResultListener listener;
	final ResultFuture resultListener;
	long startTime;
	
	private volatile LocateNetTask upload;

	public LocateTask(LocSession s, ResultFuture resultListener) {
		this.session = s;
		this.aborted = false;
		this.upload = null;
		this.listener = new ScanResultHandler(this);
		this.resultListener = resultListener;
		this.startTime = SystemClock.elapsedRealtime();
	}

	public final void abort() {
		this.aborted = true;
	}

	@Override
	public final void run() {
		if (this.aborted) {
			LogUtil.log("aborted: A");
			return;
		}
		this.session.wifiScanner.requestScan(500, false).addListener(this.listener);
	}
}
