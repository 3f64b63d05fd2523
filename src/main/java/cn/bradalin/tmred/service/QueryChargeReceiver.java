/*
 * QueryChargeService registers this receiver for the query-success action; on that action it
 * cancels the service's pending timeout, and it ignores any other action.
 */
package cn.bradalin.tmred.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 话费、流量的查询结果到了（TCP 推送）：取消等待中的超时。
 */
final class QueryChargeReceiver extends BroadcastReceiver {

	final QueryChargeService service;

	QueryChargeReceiver(QueryChargeService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.evrovan.x1.query.action.success".equals(intent.getAction())) {
			service.cancelTimeout();
		}
	}
}
