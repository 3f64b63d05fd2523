/*
 * Shows the activity's fence menu for the long-pressed row.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class FenceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FenceActivity activity;

    FenceItemLongClickListener(FenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.showFenceMenu(position);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
