package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.adapter.TrackBatchAdapter;

/**
 * Refreshes the delete screen's selection UI when batch selection changes.
 */
class TrackLocalDeleteRefreshListener implements TrackBatchAdapter.BatchSelectionListener {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteRefreshListener(TrackLocalDeleteActivity paramTrackLocalDeleteActivity) {
        this.activity = paramTrackLocalDeleteActivity;
    }

    @Override
    public void onSelectionChanged() {
        this.activity.updateSelectionUi();
    }
}
