/*
 * Closes the dialog it was built with when the attached view is clicked. It uses dismiss rather
 * than cancel, so no cancel listener fires.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final SceneSetActivity activity;
    final AlertDialog dialog;

    DismissClickListener(SceneSetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
