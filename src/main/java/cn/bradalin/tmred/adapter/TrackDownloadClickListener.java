/*
 * Queues a single track for download when its row button is tapped, then redraws the list, shows a
 * toast and reports the click.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.utils.ReportUtils;

import java.util.ArrayList;
import java.util.List;

class TrackDownloadClickListener implements View.OnClickListener {
    final AlbumTrackListAdapter adapter;
    final TrackBean track;

    TrackDownloadClickListener(AlbumTrackListAdapter adapter, TrackBean track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        // Wrapped in a one-item list because addTracks takes a list of tracks for the adapter's
        // album.
        List<TrackBean> list = new ArrayList<TrackBean>();
        list.add(this.track);
        DownloadManager.getInstance().addTracks(this.adapter.album, list);
        adapter.notifyDataSetChanged();
        Toast.makeText(adapter.context, R.string.toast_downtask_add, Toast.LENGTH_SHORT).show();
        // The label is the prefix plus the track id, e.g. id 42 gives storytrackdownload-42.
        ReportUtils.reportClick("story", "storytrackdownload-" + track.id);
    }
}
