/*
 * Click listener for one recent-call row. A click passes that row's RecentBean to the fragment's
 * onAddContact, reached through the record adapter.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.bean.RecentBean;

class RecentCallClickListener implements View.OnClickListener {

	private final InterceptCallFragment.RecordAdapter adapter;
	private final RecentBean recentBean;

	RecentCallClickListener(InterceptCallFragment.RecordAdapter recordAdapter, RecentBean bean) {
		this.adapter = recordAdapter;
		this.recentBean = bean;
	}

	@Override
	public void onClick(View view) {
		adapter.callFragment.onAddContact(recentBean);
	}
}
