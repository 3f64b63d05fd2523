/*
 * Click listener that cancels the share AlertDialog it was built with, alongside the image-news
 * fragment.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.view.View;

class ShareDialogCancelListener implements View.OnClickListener {

    final NewsDetailsImageFragment fragment;
    final AlertDialog dialog;

    ShareDialogCancelListener(NewsDetailsImageFragment fragment,
                              AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
