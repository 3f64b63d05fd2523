/*
 * Pages a list of prebuilt views, using each view as its own page key. On a data change it reports
 * every page as gone, so the pager rebuilds them all.
 */
package cn.bradalin.tmred.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {
	private List<View> views;

	public HomePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the passed object rather than views.get(position) keeps removal correct when
		// the list has changed since the page was added.
		container.removeView( (View) object );
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView( views.get( position), 0 );
		return views.get( position );
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 让notifyDataSetChanged时所有页面都重新创建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
