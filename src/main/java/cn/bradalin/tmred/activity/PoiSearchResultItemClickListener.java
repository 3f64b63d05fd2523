/*
 * Item listener for the POI search result list. It returns the tapped place through the activity
 * held by the search callback.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.Poi;

class PoiSearchResultItemClickListener implements AdapterView.OnItemClickListener {

	final PoiSearchResultCallback searchCallback;

	PoiSearchResultItemClickListener(PoiSearchResultCallback searchCallback) {
		this.searchCallback = searchCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one because this list's first row sits before the data, so position 1 maps to
		// poiResults.get(0).
		Poi poi = searchCallback.activity.poiResults.get(position - 1);
		searchCallback.activity.returnPoi(poi);
	}
}
