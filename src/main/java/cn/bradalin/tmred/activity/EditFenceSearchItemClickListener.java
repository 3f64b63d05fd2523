/*
 * Search result tap: hides the keyboard, then selects pois at position minus one, so tapped
 * position 1 selects the first POI.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * POI搜索信息列表点击事件监听
 */
class EditFenceSearchItemClickListener implements AdapterView.OnItemClickListener {

	final EditFenceSearchHandler handler;

	EditFenceSearchItemClickListener(EditFenceSearchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handler.activity.hideKeyboard(handler.activity.searchEdit);
		handler.activity.selectPoi(handler.activity.pois.get(position-1));
	}
}
