package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.TrackBean;

/**
 * Toggles a downloaded track in or out of the delete selection.
 */
class TrackLocalDeleteItemClickListener implements AdapterView.OnItemClickListener {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteItemClickListener(TrackLocalDeleteActivity paramTrackLocalDeleteActivity) {
        this.activity = paramTrackLocalDeleteActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        // position 0 is the list header
        if (paramInt < 1)
            return;
        // Subtract 1 for the header row at position 0.
        TrackBean localTrackBean = this.activity.tracks.get(paramInt - 1);
        // Membership uses the list's equals; the same track twice is toggled off, not added twice.
        if (this.activity.selectedTracks.contains(localTrackBean))
            this.activity.selectedTracks.remove(localTrackBean);
        else
            this.activity.selectedTracks.add(localTrackBean);
        this.activity.updateSelectionState();
        // Notify the adapter so row check marks follow selectedTracks.
        this.activity.adapter.notifyDataSetChanged();
    }
}
