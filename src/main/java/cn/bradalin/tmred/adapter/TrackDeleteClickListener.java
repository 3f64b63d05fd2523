/*
 * Deletes a track from the download list. It removes the track through DownloadManager, keeps the
 * player in step, then drops it from the adapter's list, refreshes the rows and notifies the
 * adapter's listener.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;

class TrackDeleteClickListener implements View.OnClickListener {

	TrackDeleteClickListener(TrackDownloadAdapter parent, final TrackBean track, final int position) {
		this.parent = parent;
		this.track = track;
		this.position = position;
	}

	final TrackDownloadAdapter parent;
	final TrackBean track;
	final int position;

	@Override
	public void onClick(View v) {
		if (parent.tracks.size() == 1) {// 判断是否只剩下最后一首
			DownloadManager.getInstance().removeTrack(track, true);
		} else {
			DownloadManager.getInstance().removeTrack(track, false);
		}
        //正在播放时,处理被删除的当前曲目或更新播放列表
		if (parent.player.isPlaying()) {
			// deleteCurrent is used only when the deleted track is the one playing; for any other
			// track, the player's list is reset from parent.tracks and album.
			if (parent.player.getCurrentTrackId() == track.id) {
				parent.player.deleteCurrent();
			} else {
				parent.player.setPlayList(parent.tracks, parent.album);
			}
		}
		// position is the one captured at bind time; notifyDataSetChanged rebinds the rows, so
		// later listeners carry updated positions.
		parent.tracks.remove(position);
		parent.notifyDataSetChanged();
        //通知列表变更
        parent.listener.onSelectionChanged();
	}

}
