package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * Runnable whose index picks the work: 0 applies the activity's cropIntent as the head image, and
 * any other value hides uploadProgress.
 */
class BabyDataUpdateRunnable implements Runnable {
    final BabyDataActivity activity;
    final int index;

    BabyDataUpdateRunnable(BabyDataActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        if (0 == index) {
            activity.setHeadFromIntent(activity.cropIntent);
        } else {
            // INVISIBLE keeps the progress view's space in the layout.
            activity.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }
}
