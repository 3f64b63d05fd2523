package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Row clicks open story detail; the list puts a header at position 0.
 */
class TrackItemClickListener implements AdapterView.OnItemClickListener {

    final TrackActivity activity;

    TrackItemClickListener(TrackActivity paramTrackActivity) {
        this.activity = paramTrackActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        // Position 0 is the header, so row n maps to track n-1.
        if (paramInt >= 1)
            this.activity.openStoryDetail(paramInt - 1);
        // The click is reported even for the header row.
        ReportUtils.reportClick("story", "storycellplayalbum-"
                + this.activity.album.id);
    }
}
