/*
 * Holds the arguments of a deferred playTrack request until the user answers the metered-network
 * dialog. Confirming records consent on the binder, then sets the playlist and plays it.
 * Cancelling clears consent and stops playback.
 */
package cn.bradalin.tmred.music;

import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.dialog.DialogUtils;

import java.util.List;

final class PlaylistConfirmCallback implements DialogUtils.ConfirmCallback {

    /**
     * The binder that receives the replayed request. The confirm and cancel paths both update its
     * wifiConnected flag.
     */
    final MusicService.MusicBinder binder;

    /**
     * Raw List, handed on unchanged to setPlayList.
     */
    final List playlist;

    final AlbumBean album;

    final int index;

    final int position;

    final boolean autoPlay;

    PlaylistConfirmCallback(MusicService.MusicBinder binder, List playlist, AlbumBean album, int index, int position, boolean autoPlay) {
        this.binder = binder;
        this.playlist = playlist;
        this.album = album;
        this.index = index;
        this.position = position;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onConfirm() {
        // Consent is recorded before playing, so later playTrack calls on a non-Wi-Fi network skip
        // the dialog.
        binder.setWifiConnected(true);
        binder.setPlayList(playlist, album);
        binder.playWithCheck(index, position, autoPlay);

    }

    @Override
    public void onCancel() {
        // Clearing the flag means the next playTrack on a metered network asks again.
        binder.setWifiConnected(false);
        binder.stop();
    }
}
