/*
 * Dialog button handler on the fence editor that zooms the map to level 17 and cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ZoomInDialogClickListener implements View.OnClickListener {

    final EditFenceActivity activity;
    final AlertDialog dialog;

    ZoomInDialogClickListener(EditFenceActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // This requires mapView to be non-null, which holds until DestroyMapRunnable clears it.
        this.activity.mapView.setZoom(17);
        this.dialog.cancel();
    }
}
