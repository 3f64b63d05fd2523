/*
 * Listener for the album choice in FirstLoginEditDataActivity's avatar dialog: it starts the
 * gallery pick through CropImageHelper, then dismisses the dialog it was given.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.cropimage.CropImageHelper;

/**
 * Opens the album to pick the avatar; the picked image comes back with request code 0.
 */
class AlbumClickListener implements View.OnClickListener {
    final FirstLoginEditDataActivity activity;
    final AlertDialog dialog;

    AlbumClickListener(FirstLoginEditDataActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CropImageHelper.choiceFromGallery(activity);
        dialog.dismiss();
    }
}
