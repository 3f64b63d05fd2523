/*
 * Confirm callback for deleting every download. Before clearing DownloadManager, it walks the
 * current tasks and stops playback if the playing album belongs to any of them. It then refreshes
 * the fragment's list; cancelling does nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.dialog.DialogUtils;

class DeleteAllCallback implements DialogUtils.ConfirmCallback {
    final DownLoadFragment downLoadFragment;

    DeleteAllCallback(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onConfirm() {
        // The tasks are scanned before clearAll, because their albums are needed to match against
        // the playing album.
        if ((DownloadManager.getInstance().getTasks() != null) && (DownloadManager.getInstance().getTasks().size() > 0)) {
            int i;
            for(i = 0; i < DownloadManager.getInstance().getTasks().size(); ++i) {
                if ((this.downLoadFragment.musicBinder != null) && (this.downLoadFragment.musicBinder.isPlaying()) && (this.downLoadFragment.musicBinder.getAlbum().getId() == ((DownloadTask) DownloadManager.getInstance().getTasks().get(i)).album.getId())) {
                    this.downLoadFragment.musicBinder.deleteCurrent();
                }
            }
        }
        DownloadManager.getInstance().clearAll();
        this.downLoadFragment.refreshList();
    }
    
    @Override
    public void onCancel() {
    }
}
