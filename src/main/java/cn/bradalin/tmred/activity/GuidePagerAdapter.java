package cn.bradalin.tmred.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves the guide activity's prebuilt page views to a ViewPager. Each view is its own page key,
 * so isViewFromObject is an identity check.
 */
class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// The count is read from the live list, so pages added later show up once the pager is
		// told the data changed.
		return activity.pageViews.size();
	}

	/**
	 * Both destroyItem and instantiateItem cast the container to ViewPager, so the adapter must be
	 * attached to one.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(activity.pageViews.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}
}
