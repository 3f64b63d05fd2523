/*
 * Forwards each selection change from the batch download adapter to the activity, so
 * updateSelectionUi can redraw the selection state.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.BatchDownloadAdapter;

class TrackDownloadRetryListener implements BatchDownloadAdapter.BatchSelectionListener {

    final TrackDownloadActivity activity;

    TrackDownloadRetryListener(TrackDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        this.activity.updateSelectionUi();
    }
}
