/*
 * Tip list tap: hides the search box keyboard, then selects the tip at the tapped position in
 * poiTips, read through the handler that set this listener. The position is used with no offset.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * POI 信息提示列表点击事件监听
 */
class EditFencePoiTipClickListener implements AdapterView.OnItemClickListener  {
	
	final EditFencePoiTipHandler handler;

	EditFencePoiTipClickListener(EditFencePoiTipHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handler.activity.hideKeyboard(handler.activity.searchEdit);
		handler.activity.selectTip(handler.activity.poiTips.get(position));
	}
}
