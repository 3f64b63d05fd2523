/*
 * Opens TrackActivity for one track's album when its album label is tapped, logging an analytics
 * event first. The album is passed as the "AlbumBean" extra, and the activity is started from the
 * adapter's context.
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.TrackActivity;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.utils.ReportUtils;

class OpenAlbumClickListener implements View.OnClickListener {

	final TrackListAdapter adapter;
	final TrackBean track;

	OpenAlbumClickListener(TrackListAdapter trackListAdapter, TrackBean trackBean) {
		adapter = trackListAdapter;
		track = trackBean;
	}

	@Override
	public void onClick(View v) {
		// The event name ends with the album id; for example, albumId 12 gives
		// "storyopenalbum-12".
		ReportUtils.onEvent("story", "storyopenalbum-" + track.albumId);
		Intent intent = new Intent(adapter.context,
				TrackActivity.class);
		intent.putExtra("AlbumBean", track.album);
		adapter.context.startActivity(intent);
	}
}
