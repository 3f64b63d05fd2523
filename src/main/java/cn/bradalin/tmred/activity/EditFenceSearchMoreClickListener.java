/*
 * Listener set by the load-more handler: hides the search keyboard, then selects pois at position
 * minus one, so tapped position 3 picks the third POI.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * POI 信息更多搜索点击事件监听
 */
class EditFenceSearchMoreClickListener implements AdapterView.OnItemClickListener {

	final EditFenceSearchMoreHandler handler;

	EditFenceSearchMoreClickListener(EditFenceSearchMoreHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handler.activity.hideKeyboard(handler.activity.searchEdit);
		handler.activity.selectPoi(handler.activity.pois.get(position - 1));
	}

}
