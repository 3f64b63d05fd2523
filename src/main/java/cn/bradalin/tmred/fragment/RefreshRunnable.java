/*
 * Completes a cloud-album refresh: the adapter redraws its data, the refresh layout finishes
 * refreshing, and loading more is enabled again.
 */
package cn.bradalin.tmred.fragment;

class RefreshRunnable implements Runnable {
    final CloudAlbumPullHandler owner;

    RefreshRunnable(CloudAlbumPullHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.albumFragment.adapter.notifyDataSetChanged();
        owner.albumFragment.refreshLayout.finishRefresh();
        owner.albumFragment.refreshLayout.setLoadMoreEnabled(true);
    }
}
