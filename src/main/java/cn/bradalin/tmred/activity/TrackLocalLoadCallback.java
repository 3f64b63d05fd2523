/*
 * Rebuilds the album's downloaded track list each time selection changes. It reloads the tracks
 * from DownloadManager into the activity's list, sets total, and sums each track's play_size_32
 * for the size shown. With no tracks left it shows zero, hides the control text and finishes the
 * activity; otherwise it shows the count and the formatted size.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.TrackDownloadAdapter;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class TrackLocalLoadCallback implements TrackDownloadAdapter.TrackSelectionListener {

    final TrackLocalActivity activity;

    TrackLocalLoadCallback(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        List<TrackBean> trackBeanList = DownloadManager.getInstance()
                .getTracksOfAlbum(this.activity.album);
        // An existing list is cleared in place rather than replaced, so its reference stays the
        // same.
        if (this.activity.tracks != null)
            this.activity.tracks.clear();
        else
            this.activity.tracks = new ArrayList<TrackBean>();
        if ((trackBeanList != null) && (trackBeanList.size() > 0))
            this.activity.tracks.addAll(trackBeanList);
        if (this.activity.tracks == null)
            this.activity.total = 0;
        else
            this.activity.total = this.activity.tracks.size();
        long l = 0L;
        // trackBeanList is only summed when present, matching the null check used above.
        if (trackBeanList != null)
        for (int i = 0; i < trackBeanList.size(); i++) {
            // The cast keeps the running sum in long; three tracks with play_size_32 of 2,000,000
            // sum to 6,000,000 before formatting.
            l += (long) trackBeanList.get(i).play_size_32;
        }
        if (this.activity.total == 0) {
            this.activity.totalText.setText("共0首");
            this.activity.controlText.setVisibility(View.GONE);
            // Finishing when empty closes the screen once none of the album's downloads remain.
            this.activity.finish();
        } else {
            this.activity.totalText.setText(this.activity.getString(
                    R.string.download_total, Integer.valueOf(this.activity.total),
                    Utils.formatFileSizeSimple(l)));
            this.activity.controlText.setVisibility(View.VISIBLE);
        }
    }
}
