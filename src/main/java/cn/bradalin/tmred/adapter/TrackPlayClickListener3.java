package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Routes a play click to the download adapter with the position bound to the row.
 */
class TrackPlayClickListener3 implements View.OnClickListener {

	TrackPlayClickListener3(TrackDownloadAdapter parent, final int position, final ImageView playButton) {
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
