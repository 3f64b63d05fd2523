/*
 * Treats a long press on a track row like a tap, opening its story detail, and consumes the press
 * only for track rows.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class TrackLocalItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TrackLocalActivity activity;

    TrackLocalItemLongClickListener(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,
                                   View view, int position, long id) {
        // Position 0 returns false, so a long press there is not consumed and opens nothing.
        if (position >= 1)
            this.activity.openStoryDetail(position - 1);
        // A handled long press is consumed, so no normal click follows.
        return position >= 1;
    }
}
