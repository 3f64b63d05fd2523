/*
 * Opens the story detail for a tapped track and reports the click with the album id.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.utils.ReportUtils;

class TrackItemClickListener implements AdapterView.OnItemClickListener {

    final TrackActivity activity;

    TrackItemClickListener(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Position 0 opens nothing and row 1 maps to track index 0; the report below runs for
        // every tap, including position 0.
        if (position >= 1)
            this.activity.openStoryDetail(position - 1);
        ReportUtils.reportClick("story", "storycellplayalbum-"
                + this.activity.album.id);
    }
}
