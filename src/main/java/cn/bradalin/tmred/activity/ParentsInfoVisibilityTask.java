/*
 * Runnable for ParentsInfoActivity whose mode picks the work. Mode 0 applies the cropped image
 * from the activity's pendingIntent, and any other mode hides the upload progress view.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ParentsInfoVisibilityTask implements Runnable {
    final ParentsInfoActivity activity;
    final int mode;

    ParentsInfoVisibilityTask(ParentsInfoActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.applyCroppedImage(activity.pendingIntent);
        } else {
            activity.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }
}
