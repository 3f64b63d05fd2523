/*
 * Gallery button of the group portrait dialog in ChatGroupDetailActivity: it starts the system
 * picker over external images, then closes the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the album to pick a group portrait; the picked image comes back with request code 0.
 */
class PortraitAlbumListener implements View.OnClickListener {
    final ChatGroupDetailActivity activity;
    final AlertDialog dialog;

    PortraitAlbumListener(ChatGroupDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 0);
        // The dialog closes right after the picker starts. The picked image comes back to the
        // activity, not to this listener.
        dialog.dismiss();
    }
}
