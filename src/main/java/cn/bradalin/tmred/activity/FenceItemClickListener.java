/*
 * Opens the tapped fence, ignoring any position outside the fence list.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class FenceItemClickListener implements AdapterView.OnItemClickListener {
    final FenceActivity activity;

    FenceItemClickListener(FenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as a list index; e.g. with 5 fences, position 5 does nothing.
        if (position < this.activity.fences.size() && position >= 0) {
            this.activity.openFence(this.activity.fences.get(position));
        }
    }
}
