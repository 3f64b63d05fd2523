/*
 * Reports each guide page as it is shown and moves the indicator to the selected page.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;

import cn.bradalin.tmred.utils.ReportUtils;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {

		// The label joins "appguide%" with the page index, so page 2 reports "appguide%2".
		ReportUtils.reportShow("appguide", "appguide%" + position);
		// The length check avoids a modulo by zero when the activity has no indicators.
		if (activity.indicators.length != 0) {
			activity.updateIndicators(position % activity.indicators.length);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
