/*
 * Forwards a click on a row's play button to TrackDownloadAdapter.togglePlay, passing the row
 * position and button captured when the listener was built.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Routes a play click to the download adapter with the position bound to the row.
 */
class LocalTrackPlayClickListener implements View.OnClickListener {

	LocalTrackPlayClickListener(TrackDownloadAdapter parent, final int position, final ImageView playButton) {
		this.parent = parent;
		this.position = position;
		this.playButton = playButton;
	}

	final TrackDownloadAdapter parent;
	final int position;
	final ImageView playButton;

	@Override
	public void onClick(View v) {
		parent.togglePlay(position, playButton);
	}

}
