/*
 * Task that, when run, sets the big-image screen's send layout to GONE, which hides it and frees
 * its space in the layout.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * 隐藏发送布局任务
 */
class HideLoadingRunnable implements Runnable {
    private final ShowBigImgActivity activity;

    HideLoadingRunnable(ShowBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendLayout.setVisibility(View.GONE);
    }
}
