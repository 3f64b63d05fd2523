/*
 * Handles a tap on a search result row by hiding the keyboard and selecting the matching place.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;


class PoiItemClickListener implements AdapterView.OnItemClickListener {

    final PoiSearchCallback owner;

    PoiItemClickListener(PoiSearchCallback callback) {
        this.owner = callback;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.activity.hideKeyboard(this.owner.activity.searchEdit);
        // Positions are shifted down by one, so tapped row 1 selects pois index 0.
        this.owner.activity.selectPoi(this.owner.activity.pois.get(position - 1));
    }
}
