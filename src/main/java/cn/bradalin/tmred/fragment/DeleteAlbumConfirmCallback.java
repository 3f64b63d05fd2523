/*
 * Deletes one downloaded album after the user confirms. The album at the captured row position is
 * removed through DownloadManager, its playback is stopped if active, and the fragment's list is
 * refreshed. Cancelling does nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.DownloadAlbumBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dialog.DialogUtils;

class DeleteAlbumConfirmCallback implements DialogUtils.ConfirmCallback {
    final DownloadItemLongClickListener parentListener;
    final int position;

    DeleteAlbumConfirmCallback(DownloadItemLongClickListener listener, int position) {
        super();
        this.parentListener = listener;
        this.position = position;
    }
    
    @Override
    public void onConfirm() {
        // The album is looked up by the position captured at long-click time, so downloadList must
        // keep the same order until the user confirms.
        DownloadAlbumBean album = this.parentListener.downLoadFragment.downloadList.get(this.position);
        DownloadManager.getInstance().removeAlbum(album.albumBean);
        // Playback is stopped only when the deleted album is the one playing. As in the
        // delete-all path, the binder is checked for null first.
        if ((this.parentListener.downLoadFragment.musicBinder != null) && (this.parentListener.downLoadFragment.musicBinder.isPlaying()) && (this.parentListener.downLoadFragment.musicBinder.getAlbum().getId() == album.albumBean.getId())) {
            this.parentListener.downLoadFragment.musicBinder.deleteCurrent();
        }
        this.parentListener.downLoadFragment.refreshList();
    }
    
    @Override
    public void onCancel() {
    }
}
