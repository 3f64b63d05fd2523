/*
 * Toggles a tapped track in or out of the deletion selection, then refreshes the selection state
 * and redraws the list.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.TrackBean;

class TrackLocalDeleteItemClickListener implements AdapterView.OnItemClickListener {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteItemClickListener(TrackLocalDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position 0 is the list header
        if (position < 1)
            return;
        // Rows after the header map one lower; for example, row 3 is tracks index 2.
        TrackBean track = this.activity.tracks.get(position - 1);
        // contains and remove use TrackBean equality, so a second tap on the same track deselects
        // it.
        if (this.activity.selectedTracks.contains(track))
            this.activity.selectedTracks.remove(track);
        else
            this.activity.selectedTracks.add(track);
        this.activity.updateSelectionState();
        this.activity.adapter.notifyDataSetChanged();
    }
}
