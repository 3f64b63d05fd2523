/*
 * Pull-to-refresh listener for the health screen. It logs a drag event and, 2000 ms later,
 * requests profiles through a posted runnable; load-more does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class HealthRefreshListener implements PullLoadListView.PullLoadListener {
	final HealthActivity activity;

	HealthRefreshListener(HealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {

		ReportUtils.reportDrag("sportmain", "sportrefresh");

		activity.handler.postDelayed(new HealthRefreshRunnable(this), 2000);
	}

	@Override
	public void onLoadMore() {

	}
}
