/*
 * Play button handler for one row of the album track list, created fresh in each getView call. It
 * forwards its stored position and that row's icon to the adapter's togglePlay.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Play and pause for one row; it keeps the row's own icon so a pause can update just that view.
 */
class AlbumTrackPlayClickListener implements View.OnClickListener {

    final AlbumTrackListAdapter adapter;
    final int position;
    /**
     * The icon view may later be recycled for another row, but that bind sets a new listener that
     * replaces this one.
     */
    final ImageView playIcon;

    AlbumTrackPlayClickListener(AlbumTrackListAdapter adapter, int position, ImageView playButton) {
        this.adapter = adapter;
        this.position = position;
        this.playIcon = playButton;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at bind time, and togglePlay resolves the track from
        // it.
        this.adapter.togglePlay(this.position, playIcon);
    }
}
