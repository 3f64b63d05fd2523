/*
 * Makes the tapped row the selected one: it stores the row's position in the fragment and tells
 * the adapter to redraw, so every row can reflect the new selection.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

class SaveTrfcListItemClickListener implements AdapterView.OnItemClickListener {

    final TimoSetSaveTrfcSaveListFgment fragment;

    SaveTrfcListItemClickListener(TimoSetSaveTrfcSaveListFgment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.selectedIndex = position;
        fragment.adapter.notifyDataSetChanged();
    }
}
