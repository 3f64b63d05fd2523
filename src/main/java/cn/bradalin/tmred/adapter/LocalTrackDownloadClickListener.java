/*
 * Handles a click on a track's download control. It checks for a connection and the network type,
 * then does one of three things: shows a toast, asks for confirmation through a dialog, or queues
 * the track at once. The confirmation path hands this listener to DownloadConfirmCallbackAdapter
 * so the download can be started from the dialog.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Starts a single-track download after checking the network.
 */
class LocalTrackDownloadClickListener implements View.OnClickListener {

	LocalTrackDownloadClickListener(TrackDownloadAdapter parent, final TrackBean track) {
		this.parent = parent;
		this.track = track;
	}

	final TrackDownloadAdapter parent;
	final TrackBean track;

	@Override
	public void onClick(View v) {
		// With no connection only a toast is shown. On a non-Wi-Fi network with nothing
		// downloading, the user must confirm first. Otherwise the download starts straight away.
		if (!NetworkUtils.isNetworkConnected()) {
			Toast.makeText(parent.context, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (!NetworkUtils.isWifi() && !DownloadManager.getInstance().isDownloading()) {
			DialogUtils.showNonWifiWarning(parent.context, new DownloadConfirmCallbackAdapter(this));
		} else {
			downloadTrack();
		}
	}

	/**
	 * Wraps the single track in a new list because addTracks takes a list. The track is queued
	 * under the parent adapter's album.
	 */
	void downloadTrack() {
		ArrayList<TrackBean> trackList = new ArrayList<TrackBean>();
		trackList.add(track);
		DownloadManager.getInstance().addTracks(parent.album, trackList);
	}

}
