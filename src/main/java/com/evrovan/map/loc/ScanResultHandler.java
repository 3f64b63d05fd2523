/*
 * Bridges a finished wifi scan to the network step: wraps the scan result, possibly null, in a new
 * RequestData and runs a LocateNetTask on the context's executor.
 */
package com.evrovan.map.loc;

final class ScanResultHandler implements ResultListener {
	private LocateTask task;
	
	ScanResultHandler(LocateTask t) {
		this.task = t;
	}
	
	@Override
	public final void onScanResult(Object result) {
		ScanResult2 scanResult = (ScanResult2) result;
		LogUtil.log("callNetTask" + ((scanResult==null)?" with no scan result":""));
		
		RequestData requestData = new RequestData();
		requestData.setScanResult(scanResult); 

		LocateNetTask netTask = new LocateNetTask(this.task.session, this.task, requestData);
		task.session.context.getExecutor().execute(netTask);
	}
}
