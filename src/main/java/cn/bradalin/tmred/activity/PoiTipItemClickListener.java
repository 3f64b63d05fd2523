/*
 * Returns the tapped tip to PoiSearchActivity through returnTip.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.PoiTip;

class PoiTipItemClickListener implements AdapterView.OnItemClickListener {

	final PoiSearchTipCallback searchCallback;

	PoiTipItemClickListener(PoiSearchTipCallback searchCallback) {
		this.searchCallback = searchCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes tipResults directly because PoiSearchTipCallback built the adapter from
		// that same list.
		PoiTip tip = searchCallback.activity.tipResults.get(position);
		searchCallback.activity.returnTip(tip);
	}
}
