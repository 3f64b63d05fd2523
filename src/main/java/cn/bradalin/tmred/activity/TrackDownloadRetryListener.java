package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.TrackBatchAdapter;

/**
 * Refreshes the selection UI whenever batch selection changes.
 */
class TrackDownloadRetryListener implements TrackBatchAdapter.BatchSelectionListener {

    final TrackDownloadActivity activity;

    TrackDownloadRetryListener(TrackDownloadActivity paramTrackDownloadActivity) {
        this.activity = paramTrackDownloadActivity;
    }

    @Override
    public void onSelectionChanged() {
        this.activity.updateSelectionUi();
    }
}
