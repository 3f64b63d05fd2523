/*
 * Supplies a ListView as the wrapped view and judges from its children whether it is scrolled to
 * an edge; the remaining methods pass calls on to the list.
 */
package com.itheima.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The setters hand the adapter and listeners to the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty list always counts as at its top; otherwise item 0 must be visible, with its
		// top not above the top padding.
		return list.getCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop()));
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int last = list.getCount() - 1;
		if (last < 0) {
			return true;
		}
		// The last item must be on screen; index is its place among the laid-out children, and an
		// index outside them counts as ready.
		if (list.getLastVisiblePosition() < last) {
			return false;
		}
		int index = last - list.getFirstVisiblePosition();
		// Example: 20 items with first visible 12 and last visible 19 give index 7; with height
		// 1000 and bottom padding 20, child 7 ending at 980 is ready.
		return index < 0 || index >= list.getChildCount()
				|| list.getChildAt(index).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setRefreshListener(OnRefreshListener2<ListView> listener) {
		setOnRefreshListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
