/*
 * Runs a UI step for SetBabyDataActivity chosen by status: 0 applies the cropped avatar from the
 * activity's stored resultIntent, and any other value hides the upload progress view.
 */
package cn.bradalin.tmred.activity;
import android.view.View;

class BabyDataUiRunnable implements Runnable {
    final SetBabyDataActivity activity;
    final int status;

    BabyDataUiRunnable(SetBabyDataActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    public void run() {
        if (this.status == 0) {
            this.activity.applyCroppedAvatar(this.activity.resultIntent);
        } else {
            // INVISIBLE hides the view but keeps its layout space.
            this.activity.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }
}
