/*
 * Forwards a tap on a row's play icon to TrackListAdapter.togglePlay, using the position and icon
 * captured when the row was bound.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

class TrackPlayClickListener implements View.OnClickListener {

	final TrackListAdapter adapter;
	final int position;
	final ImageView playIcon;

	TrackPlayClickListener(TrackListAdapter trackListAdapter, int index, ImageView icon) {
		adapter = trackListAdapter;
		position = index;
		playIcon = icon;
	}

	@Override
	public void onClick(View v) {
		adapter.togglePlay(position, playIcon);
	}
}
