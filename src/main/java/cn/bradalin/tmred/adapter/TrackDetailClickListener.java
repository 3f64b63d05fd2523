/*
 * When the row's send button is tapped, shows the send dialog for this row's track through
 * TrackDownloadAdapter.showDownloadDialog.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.TrackBean;

class TrackDetailClickListener implements View.OnClickListener {

	TrackDetailClickListener(TrackDownloadAdapter parent, final TrackBean track) {
		this.parent = parent;
		this.track = track;
	}

	final TrackDownloadAdapter parent;
	final TrackBean track;

	@Override
	public void onClick(View v) {
		parent.showDownloadDialog(track);
	}

}
