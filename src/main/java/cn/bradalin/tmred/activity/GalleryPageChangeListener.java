/*
 * Tracks the selected gallery page on the activity and moves the page indicator to match it.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

	final GalleryViewActivity activity;

	GalleryPageChangeListener(GalleryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		// The length check avoids a modulo by zero. For example, with 5 indicators page 7 maps to
		// indicator 2.
		if (activity.indicators.length != 0) {
			activity.updateIndicator(position % activity.indicators.length);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
