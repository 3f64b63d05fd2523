/*
 * Opens the story detail for a tapped downloaded track and reports a click for the album on every
 * tap.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.utils.ReportUtils;

class TrackLocalItemClickListener implements AdapterView.OnItemClickListener {

    final TrackLocalActivity activity;

    TrackLocalItemClickListener(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Position 0 opens nothing and row n maps to track index n minus 1; the report below still
        // runs for position 0.
        if (position >= 1)
            this.activity.openStoryDetail(position - 1);
        ReportUtils.reportClick("story", "storycellplayalbum-"
                + this.activity.album.id);
    }
}
