/*
 * Forwards selection changes reported by the batch adapter to the delete screen, so
 * updateSelectionState recomputes from the current selection.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.BatchDownloadAdapter;

class TrackLocalDeleteRefreshListener implements BatchDownloadAdapter.BatchSelectionListener {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteRefreshListener(TrackLocalDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        this.activity.updateSelectionState();
    }
}
