/*
 * Click handler for a save dialog on the big-image screen. Action code 1 saves a still image, 2
 * saves a GIF, and any other code saves nothing. The dialog is cancelled in every case.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 图片操作点击监听器
 */
class ImageActionClickListener implements View.OnClickListener {
    private final ShowBigImgActivity activity;
    private final int action;
    private final AlertDialog dialog;

    ImageActionClickListener(ShowBigImgActivity activity, int action, AlertDialog dialog) {
        this.activity = activity;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (action == 1) {
            activity.saveImage();
        } else if (action == 2) {
            activity.saveGif();
        }
        dialog.cancel();
    }
}
