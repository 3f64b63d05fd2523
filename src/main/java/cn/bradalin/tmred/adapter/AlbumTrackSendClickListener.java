/*
 * Send button handler for one track row. A tap opens StorySendDialog with the adapter's context,
 * the track and the header view.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dialog.StorySendDialog;

/**
 * Opens the send dialog for the track, passing the adapter's header view.
 */
class AlbumTrackSendClickListener implements View.OnClickListener {
    final AlbumTrackListAdapter adapter;
    /**
     * The track is the one bound to the row when getView ran.
     */
    final TrackBean track;

    AlbumTrackSendClickListener(AlbumTrackListAdapter adapter, TrackBean track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        // If setHeaderView has not been called, headerView is null here.
        StorySendDialog.show(adapter.context, track, adapter.headerView);
    }
}
