/*
 * Relays the download adapter's album actions back to the fragment: a start updates its controls,
 * a delete updates its empty view, and a pause refreshes the whole list.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.adapter.DownloadAlbumAdapter;

class DownloadAdapterCallback implements DownloadAlbumAdapter.AlbumActionListener {
    final DownLoadFragment downLoadFragment;

    DownloadAdapterCallback(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onStarted() {
        this.downLoadFragment.updateControls();
    }
    
    @Override
    public void onDeleted() {
        this.downLoadFragment.updateEmptyView();
    }
    
    @Override
    public void onPaused() {
        this.downLoadFragment.refreshList();
    }
}
