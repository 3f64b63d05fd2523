/*
 * Forwards a row's play button tap to BatchDownloadAdapter.togglePlay, using the position and
 * button captured when the row was bound.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

class BatchDownloadPlayClickListener implements View.OnClickListener {

	BatchDownloadPlayClickListener(BatchDownloadAdapter parent, final int position, final ImageView playButton) {
		this.parent = parent;
		this.position = position;
		this.playButton = playButton;
	}

	final BatchDownloadAdapter parent;
	final int position;
	final ImageView playButton;

	@Override
	public void onClick(View v) {
		parent.togglePlay(position, playButton);
	}

}
