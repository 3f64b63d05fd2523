/*
 * On confirm, removes the selected downloaded tracks and drops the current item if the playing
 * album is this one. It then reloads the list and finishes with RESULT_OK. Cancel does nothing.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.dialog.ConfirmDialog;
import cn.bradalin.tmred.cache.DownloadManager;

class TrackLocalDeleteDialogListener implements ConfirmDialog.ConfirmCallback {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteDialogListener(TrackLocalDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // True only when every track is selected: 5 of 5 gives true and 3 of 5 gives false.
        // DownloadManager receives this flag, and it is also returned to the caller.
        boolean bool = this.activity.selectedTracks.size() == this.activity.tracks.size();
        DownloadManager.getInstance().removeTracks(
                this.activity.selectedTracks, bool);
        // The album is compared only while playing, so getAlbum is read only in that case.
        if ((this.activity.musicBinder.isPlaying())
                && (this.activity.musicBinder.getAlbum().getId() == this.activity.album.getId()))
            this.activity.musicBinder.deleteCurrent();
        this.activity.loadTracks();
        Intent intent = new Intent();
        intent.putExtra("album", bool);
        // The "album" extra says whether the album was fully removed.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
