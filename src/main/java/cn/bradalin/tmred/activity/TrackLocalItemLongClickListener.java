package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press also opens story detail; the list header at 0 is skipped.
 */
class TrackLocalItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TrackLocalActivity activity;

    TrackLocalItemLongClickListener(TrackLocalActivity paramTrackLocalActivity) {
        this.activity = paramTrackLocalActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView,
                                   View paramView, int paramInt, long paramLong) {
        if (paramInt >= 1)
            this.activity.openStoryDetail(paramInt - 1);
        // A handled long press is consumed, so no normal click follows.
        return paramInt >= 1;
    }
}
